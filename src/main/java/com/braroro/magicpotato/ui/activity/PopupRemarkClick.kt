/*
 * Click handler that opens UserRemarkActivity for a result with REMARK_REQUEST, passing mUserId as
 * USER_ID, then dismisses the popup menu.
 */
package com.braroro.magicpotato.ui.activity

import android.view.View
import android.widget.PopupWindow

import org.jetbrains.anko.startActivityForResult

class PopupRemarkClick(private val activity: UserBookWorkActivity, private val popupWindow: PopupWindow) {
    operator fun invoke(v: View?) {
        // 进入备注页面
        activity.startActivityForResult<UserRemarkActivity>(
                UserRemarkActivity.REMARK_REQUEST,
                "USER_ID" to activity.mUserId
        )
        // 消失弹窗
        popupWindow.dismiss()
    }
}
