package com.braroro.magicpotato.extension

import android.app.Activity
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager

object StatusBarUtil {
    /**
     * A solid status bar of the colour resource colorRes (from API 21; older versions keep theirs).
     */
    fun setStatusBarColor(activity: Activity, colorRes: Int) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        }
    }

    /**
     * As setStatusBarColor, for coloured title bars: the content no longer lies under the status bar and
     * the icons are light.
     */
    fun setStatusBarColor1(activity: Activity, colorRes: Int) {
        setStatusBarColor(activity, colorRes)
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
}
