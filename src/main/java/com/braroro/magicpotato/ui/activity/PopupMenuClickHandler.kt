/*
 * Builds and shows the drop-down menu of actions on the viewed user. The layout is inflated,
 * measured and wrapped in a PopupWindow that dims the activity behind it, with
 * PopupDismissListener attached for closing. Each of the four buttons gets its own handler, which
 * receives the same popupWindow so it can dismiss the menu after acting.
 */
package com.braroro.magicpotato.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.getScreenWidth
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.onClick

class PopupMenuClickHandler(

        val activity: UserBookWorkActivity
) {
    suspend operator fun invoke(view: View?) {
        val popupWindowView = activity.layoutInflater.inflate(R.layout.layout_popup_menu_user, null) as LinearLayout

        // measure(0, 0) passes unspecified specs, so the content reports its natural size.
        // measuredHeight then sets the popup height, while the width is fixed at 100dp.
        popupWindowView.measure(0, 0)

        val popupWindow = PopupWindow(
                popupWindowView,
                activity.dip(100),
                popupWindowView.measuredHeight,
                false)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        val width = popupWindow.contentView.measuredWidth

        popupWindow.setOnDismissListener(PopupDismissListener(activity))
        // Dim the activity while the menu is shown
        val lp = activity.window.attributes
        lp.alpha = 0.6f
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity.window.attributes = lp

        val btnBadge = popupWindowView.findViewById<View>(R.id.btnBadge)
        btnBadge.onClick { PopupBadgeListClick(activity, popupWindow).invoke(it) }

        val btnRemark = popupWindowView.findViewById<View>(R.id.btnRemark)
        btnRemark.onClick { PopupRemarkClick(activity, popupWindow).invoke(it) }

        val btnBlackList = popupWindowView.findViewById<View>(R.id.btnBlackList)
        btnBlackList.onClick { PopupBlackListClick(activity, popupWindow).invoke(it) }

        val btnInform = popupWindowView.findViewById<View>(R.id.btnInform)
        btnInform.onClick { InformClickHandler(this@PopupMenuClickHandler, popupWindow).invoke(it) }

        // The x offset lines up the menu's right edge with the anchor's right edge and then moves
        // it 3.84% of the screen width further left. For example, a 300px anchor with 100dp =
        // 300px on a 1080px screen gives 300 - 300 - 41 = -41. view!! throws if no view was
        // passed.
        popupWindow.showAsDropDown(view!!, view.measuredWidth - activity.dip(100) - (activity.getScreenWidth() * 0.0384).toInt(), 0)
    }
}
