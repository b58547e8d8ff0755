/*
 * Screen-size helpers: the width in pixels of an activity's display, and dp converted to whole
 * pixels.
 */
package com.tencent.qcloud.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int getScreenWidthPixels(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; 6dp at density 2.75 gives 16.5 +
        // 0.5, which is 17 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
