/*
 * Opens a rules page in WebActivity from the badge list menu, passing the page address and a title
 * as the "url" and "title" extras, then closes the menu popup; the scope and view arguments are
 * unused.
 */
package com.braroro.magicpotato.ui.activity

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import kotlinx.coroutines.experimental.CoroutineScope

class BadgeListRulesAction(private val outer: BadgeListMenu, private val popupWindow: PopupWindow) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // 通过webview打开一个网页
        val intent = Intent(outer.activity, WebActivity::class.java)
        intent.putExtra(
            "url",
            "https://api.app.example/get-stars?companyId=1"
        )
        intent.putExtra("title", "如何获得星星")
        outer.activity.startActivity(intent)
        popupWindow.dismiss()
    }
}
