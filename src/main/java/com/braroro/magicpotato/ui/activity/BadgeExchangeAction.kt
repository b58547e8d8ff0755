/*
 * Checks the user's coin count against the badge's star price, then either rejects locally or
 * shows a progress dialog and posts the exchange request, whose result BadgeExchangeCallback
 * handles through this object's activity, badge and dialog.
 */
package com.braroro.magicpotato.ui.activity

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Toast
import com.braroro.magicpotato.mvp.model.user.badge.BadgeBean
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

class BadgeExchangeAction(
    val activity: BadgeListActivity,
    val badgeBean: BadgeBean,
    val dialog: AlertDialog
) {

    operator fun invoke(view: View?) {
        val coinNum = mLoginStatus.userInfo?.meta?.coinNum!!
        val starCount = badgeBean.starNum?.toInt()!!

        // For example, 5 coins against an 8-star badge closes the dialog without sending any
        // request.
        if (coinNum < starCount) {
            Toast.makeText(activity, "星星数量不足", Toast.LENGTH_SHORT).show()
            dialog.cancel()
        } else {
            activity.showProgressDialog()

            mRetrofitServiceHolder.mRetrofitService.postIconExchange(mLoginStatus.token, badgeBean.id)
                    .enqueue(BadgeExchangeCallback(this))
        }
    }

}
