// Stand-in for the Alipay SDK (com.alipay.sdk.app): a payment answers unpaid (resultStatus "6001", cancelled) by default;
// a paid one first notifies the order string's notify_url, as Alipay's server does.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** There is no Alipay here: only a test's setNextResult makes a payment answer another status, such as "9000" (paid). */
public class PayTask {
    private static String nextResultStatus;

    /** Test-only: the resultStatus the next payV2 answers, once ("9000" = paid, "8000" = being confirmed...). */
    public static synchronized void setNextResult(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus != null ? nextResultStatus : "6001";
        nextResultStatus = null;
        return status;
    }

    public PayTask(Activity activity) {
    }

    /** Answers at once with the keys resultStatus, result (the order string when paid) and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeResultStatus();
        if (status.equals("9000")) notifyPaid(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", status.equals("9000") ? orderInfo : "");
        result.put("memo", status.equals("6001") ? "用户中途取消" : "");
        return result;
    }

    /** Plays Alipay's server-to-server notification: POSTs the order string's out_trade_no to its notify_url (off the main thread) and waits for it. */
    private static void notifyPaid(String orderInfo) {
        Runnable post = () -> {
            try {
                Map<String, String> order = new HashMap<>();
                for (String pair : orderInfo.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                String outTradeNo = order.get("out_trade_no");
                HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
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
