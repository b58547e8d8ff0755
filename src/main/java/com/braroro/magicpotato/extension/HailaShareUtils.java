/*
 * Holds the UMeng share configuration and applies it to the UMeng SDK. Callers take the lazily
 * created shared instance and chain the setters, each of which stores a value and returns the same
 * object. They then call initShare, which reads those fields, so values set afterwards take effect
 * only if it runs again. Activities forward their results through setShareActivityBack.
 */
package com.braroro.magicpotato.extension;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.braroro.magicpotato.App;
import com.braroro.magicpotato.utils.CommonUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class HailaShareUtils {
    private static HailaShareUtils mInstance = null;
    private boolean isDebug;
    private String wxId;
    private String wxSecret;
    private String qqId;
    private String qqSecret;
    private String weiboId;
    private String weiboSecret;
    private String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    private String umKey;

    /**
     * Created on the first call; later calls return the same object with whatever values were
     * chained earlier.
     */
    public static HailaShareUtils getInstance() {
        if (mInstance == null) {
            mInstance = new HailaShareUtils();
        }
        return mInstance;
    }

    public void initShare() {
        setUMengKey();
        if (isDebug) {
            Config.DEBUG = true;
        }
        // UMShareAPI is obtained with the application object before the platform keys are
        // registered.
        UMShareAPI.get(App.instance);
        //各平台的key和secret写到PlatformConfig里面
        if (!CommonUtils.INSTANCE.isEmpty(wxId)) {
            PlatformConfig.setWeixin(wxId, wxSecret);
        }
        if (!CommonUtils.INSTANCE.isEmpty(qqId)) {
            PlatformConfig.setQQZone(qqId, qqSecret);
        }
        if (!CommonUtils.INSTANCE.isEmpty(weiboId)) {
            // Weibo also takes a redirect address, which keeps the field's initial value unless
            // weiboRedirectUrl was chained.
            PlatformConfig.setSinaWeibo(weiboId, weiboSecret, weiboRedirectUrl);
        }
    }

    /**
     * (activity的方法)分享回调
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void setShareActivityBack(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passes an activity's request code, result code and intent unchanged to the SDK.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public void setUMengKey() {
        try {
            ApplicationInfo appInfo = App.instance.getPackageManager()
                    .getApplicationInfo(App.instance.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is read with GET_META_DATA. Any failure here, including a null metaData, is
            // swallowed, so initShare continues.
            appInfo.metaData.putString("UMENG_APPKEY", umKey);
        } catch (Exception e) {
        }
    }

    public HailaShareUtils umengKey(String key) {
        this.umKey = key;
        return this;
    }

    public HailaShareUtils wxId(String wxId) {
        this.wxId = wxId;
        return this;
    }

    public HailaShareUtils wxSecret(String wxSecret) {
        this.wxSecret = wxSecret;
        return this;
    }

    public HailaShareUtils qqId(String qqId) {
        this.qqId = qqId;
        return this;
    }

    public HailaShareUtils qqSecret(String qqSecret) {
        this.qqSecret = qqSecret;
        return this;
    }

    public HailaShareUtils weiboId(String weiboId) {
        this.weiboId = weiboId;
        return this;
    }

    public HailaShareUtils weiboSecret(String weiboSecret) {
        this.weiboSecret = weiboSecret;
        return this;
    }

    public HailaShareUtils weiboRedirectUrl(String weiboRedirectUrl) {
        this.weiboRedirectUrl = weiboRedirectUrl;
        return this;
    }

    public HailaShareUtils debug(boolean debug) {
        this.isDebug = debug;
        return this;
    }
}
