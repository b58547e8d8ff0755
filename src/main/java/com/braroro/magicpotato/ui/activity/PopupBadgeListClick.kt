/*
 * Click handler that opens UserBadgeListActivity for the shown user, passing mUserId under the
 * USER_ID extra, then dismisses the popup menu.
 */
package com.braroro.magicpotato.ui.activity

import android.view.View
import android.widget.PopupWindow

import org.jetbrains.anko.startActivity

class PopupBadgeListClick(private val activity: UserBookWorkActivity, private val popupWindow: PopupWindow) {
    operator fun invoke(view: View?) {
        activity.startActivity<UserBadgeListActivity>(
                "USER_ID" to activity.mUserId
        )
        popupWindow.dismiss()
    }
}
