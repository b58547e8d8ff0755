/*
 * Resets the activity window to full opacity and no dimming when the popup is dismissed.
 */
package com.braroro.magicpotato.ui.activity

import android.view.WindowManager
import android.widget.PopupWindow

class PopupDismissListener(private val activity: UserBookWorkActivity) : PopupWindow.OnDismissListener {
    // 用户使弹窗消失时，恢复activity透明度
    override fun onDismiss() {
        val lp = activity.window.attributes
        lp.alpha = 1.0f

        // 清除背景变暗标志
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Reassigning the attributes applies the alpha change.
        activity.window.attributes = lp
    }
}
