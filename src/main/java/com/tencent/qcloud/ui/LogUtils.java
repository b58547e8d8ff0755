/*
 * Logs error messages under one fixed tag.
 */
package com.tencent.qcloud.ui;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "qcloud.ui";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
