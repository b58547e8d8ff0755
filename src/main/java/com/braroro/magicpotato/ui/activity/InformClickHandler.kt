/*
 * Handles the report entry of the user popup menu. It opens UserInformActivity for the viewed
 * user, passing mUserId as the USER_ID extra, and then closes the popup.
 */
package com.braroro.magicpotato.ui.activity

import android.view.View
import android.widget.PopupWindow
import org.jetbrains.anko.startActivity

class InformClickHandler(
        private val outer: PopupMenuClickHandler,
        private val popupWindow: PopupWindow
) {
    suspend operator fun invoke(view: View?) {
        outer.activity.startActivity<UserInformActivity>("USER_ID" to outer.activity.mUserId)
        popupWindow.dismiss()
    }
}
