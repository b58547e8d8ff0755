/*
 * Click handler that starts the blacklist request for activity.mUserId with the login token, then
 * closes the dialog.
 */
package com.braroro.magicpotato.ui.activity

import android.support.v7.app.AlertDialog
import android.view.View

import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

class BlackListRequest(private val activity: UserBookWorkActivity, private val dialog: AlertDialog) {
    operator fun invoke(view: View?) {
        activity.showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.postBlackList(mLoginStatus.token, activity.mUserId)
                .enqueue(BlackListCallback(activity))
        // enqueue returns at once, so the dialog closes while BlackListCallback later handles the
        // result.
        dialog.cancel()
    }
}
