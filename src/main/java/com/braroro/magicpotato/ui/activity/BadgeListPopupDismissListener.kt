/*
 * Undoes background dimming when the badge list popup closes.
 */
package com.braroro.magicpotato.ui.activity

import android.view.WindowManager
import android.widget.PopupWindow

class BadgeListPopupDismissListener(private val outer: BadgeListMenu) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // 恢复背景透明度
        val lp = outer.activity.window.attributes
        lp.alpha = 1f
        outer.activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Reassigning the attributes makes the window apply the changed alpha.
        outer.activity.window.attributes = lp
    }
}
