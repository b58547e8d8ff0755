/*
 * Click handler that replaces the popup menu with a blacklist confirmation dialog whose content
 * view comes from getBlackListView, sized relative to screen width.
 */
package com.braroro.magicpotato.ui.activity

import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenWidth

class PopupBlackListClick(private val activity: UserBookWorkActivity, private val popupWindow: PopupWindow) {
    operator fun invoke(v: View?) {
        // 弹窗确认拉黑
        val blackListDialog = AlertDialog.Builder(activity, R.style.Dialog).create()
        blackListDialog.setView(activity.getBlackListView(blackListDialog))
        blackListDialog.show()

        // 设置弹窗大小
        val params = blackListDialog.window.attributes
        // Width is three quarters of the screen, integer-divided first: a 1080 px screen gives 270
        // * 3 = 810 px.
        val dialogWidth = (activity.getScreenWidth() / 4).times(3)
        // Height is 70% of width, truncated: 810 gives 567 px.
        val dialogHeight = dialogWidth.times(0.7).toInt()
        params.width = dialogWidth
        params.height = dialogHeight
        params.gravity = Gravity.CENTER
        blackListDialog.window.attributes = params

        // 消失弹窗
        popupWindow.dismiss()
    }
}
