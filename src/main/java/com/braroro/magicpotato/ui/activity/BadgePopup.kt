/*
 * Inflates a badge popup, fills it with the logged-in user's current and accumulated coin counts,
 * and sizes it from the layout's measured dimensions. It dims the activity window while shown,
 * wires dismiss and back actions to a BadgeListMenu, and anchors it under the given view.
 */
package com.braroro.magicpotato.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenWidth
import com.braroro.magicpotato.singleton.mLoginStatus

import kotlinx.coroutines.experimental.CoroutineScope

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

internal suspend fun BadgeListActivity.showBadgePopup(scope: CoroutineScope, view: View?){

    val contentView = layoutInflater.inflate(R.layout.layout_popup_menu_badge, null)
            as RelativeLayout

    // Zero specs are UNSPECIFIED, so the measured size is the content's natural size.
    contentView.measure(0, 0)   // 预加载布局，求测量的高度和宽度
    contentView.find<TextView>(R.id.textCurrentStarNum).text = "${mLoginStatus.userInfo?.meta?.coinNum}"
    contentView.find<TextView>(R.id.textSumStarNum).text = "${mLoginStatus.userInfo?.meta?.coinAccNum}"

    val popupWindow = PopupWindow(contentView, contentView.measuredWidth,
            contentView.measuredHeight, false)
    // A non-null background lets outside touches dismiss the popup.
    popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    popupWindow.isOutsideTouchable = true
    popupWindow.isTouchable = true

    val width=popupWindow.contentView.measuredWidth

    popupWindow.setOnDismissListener(BadgeListPopupDismissListener(BadgeListMenu(this)))

    // 设置背景半透明
    val lp = window.attributes
    lp.alpha = 0.6f
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    window.attributes = lp

    contentView.find<View>(R.id.action_back).onClick(handler = BadgeListRulesAction(BadgeListMenu(this), popupWindow)::invoke)

    // The x offset aligns the popup's right edge about 3.84% of screen width inside the anchor's
    // right edge, e.g. 200 - 300 - 38 = -138 px; a null view throws here.
    popupWindow.showAsDropDown(view!!, view.measuredWidth-contentView.measuredWidth-(getScreenWidth()*0.0384).toInt()  , 0)

}
