// Stand-in for Umeng Share (com.umeng.socialize): a share, which fails as "not installed" by default.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/** The platform app is not here: a share succeeds only when a test marked its platform installed (UMShareAPI.setInstalled). */
public class ShareAction {
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        media = min;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    /** Records this share (UMShareAPI.getLastShare) and reports onStart, then onResult or onError. */
    public void share() {
        UMShareAPI.lastShare = this;
        if (callback == null) return;
        callback.onStart(platform);
        if (UMShareAPI.installed.contains(platform)) callback.onResult(platform);
        else callback.onError(platform, new IllegalStateException(platform + " is not installed"));
    }
}
