// Stand-in for Umeng Share (com.umeng.socialize): no platform app here; WeChat sign-in answers "not installed" by default.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Sign-in answers with a user only when a test set one; shares (ShareAction) succeed only for platforms a test marked installed. */
public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    static final Set<SHARE_MEDIA> installed = EnumSet.noneOf(SHARE_MEDIA.class);
    static ShareAction lastShare;
    private static Map<String, String> weixinUser;

    /** Test-only: the platforms whose app counts as installed, so shares to them succeed (none by default). */
    public static void setInstalled(SHARE_MEDIA... platforms) {
        installed.clear();
        installed.addAll(Arrays.asList(platforms));
    }

    /** Test-only: the WeChat user sign-in answers with (keys unionid, name, gender, profile_image_url); null = not installed. */
    public static void setWeixinUser(Map<String, String> user) {
        weixinUser = user;
    }

    /** Test-only: the last share made (its platform and media), or null. */
    public static ShareAction getLastShare() {
        return lastShare;
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (platform == SHARE_MEDIA.WEIXIN && weixinUser != null) {
            listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(weixinUser));
        } else {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " is not installed"));
        }
    }

    /** Answers come straight from share() and getPlatformInfo(); nothing returns through activity results here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
