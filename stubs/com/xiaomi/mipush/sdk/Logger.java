// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk): the push SDK logs nothing here, so its logger is not kept.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
