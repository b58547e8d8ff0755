// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): plays WeChat's part; a payment answers unpaid (-2) by default;
// a paid one first notifies the backend's pay-notify (system property magicpotato.api.url), as WeChat Pay's server does.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * sendReq(PayReq) starts the app's {@code <package>.wxapi.WXPayEntryActivity} with WeChat's answer in the intent, as
 * WeChat does after a payment; handleIntent there reads it and calls onResp with a PayResp.
 */
public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static boolean wxAppInstalled;
    private static Integer nextPayErrCode;

    /** Test-only: whether WeChat counts as installed (false by default). */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    /** Test-only: the errCode the next payment answers, once (0 = paid). */
    public static synchronized void setNextPayErrCode(int errCode) {
        nextPayErrCode = errCode;
    }

    private static synchronized int takePayErrCode() {
        int errCode = nextPayErrCode != null ? nextPayErrCode : -2;
        nextPayErrCode = null;
        return errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) return false;
                int errCode = takePayErrCode();
                if (errCode == 0) notifyPaid(System.getProperty("magicpotato.api.url") + "pay-notify", ((PayReq) req).prepayId);
                String pkg = context.getPackageName();
                Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_TYPE, req.getType())
                        .putExtra(EXTRA_ERR_CODE, errCode);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) return false;
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** Plays WeChat Pay's server-to-server notification: POSTs out_trade_no to the notify URL (off the main thread) and waits for it. */
    private static void notifyPaid(String url, String outTradeNo) {
        Runnable post = () -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(("out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8")).getBytes("UTF-8"));
                c.getResponseCode();
                c.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        };
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post.run();
            return;
        }
        Thread t = new Thread(post);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
