// Stand-in for the Alipay SDK (com.alipay.sdk.app): a payment answers unpaid (resultStatus "6001", cancelled) by default.
package com.alipay.sdk.app;

import android.app.Activity;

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
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", status.equals("9000") ? orderInfo : "");
        result.put("memo", status.equals("6001") ? "用户中途取消" : "");
        return result;
    }
}
