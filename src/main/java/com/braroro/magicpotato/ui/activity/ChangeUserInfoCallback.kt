/*
 * Handles the reply to a user-info change. On failure it logs the message, shows a toast and
 * closes the dialog. A response goes to simpleResponseHandler, whose success block refreshes the
 * login status and then leaves the screen.
 */
package com.braroro.magicpotato.ui.activity

import android.widget.Toast
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.updateLoginStatus
import com.braroro.magicpotato.singleton.myLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangeUserInfoCallback(private val activity: MeEditActivity) : Callback<Any> {
    override fun onFailure(call: Call<Any>?, t: Throwable?) {

        activity.debugToast("onFailure:${t?.message}")
        myLogger.d("onFailure:${t?.message}")
        Toast.makeText(activity, "修改信息失败：${t?.message}", Toast.LENGTH_SHORT).show()
        activity.dismissProgressDialog()
    }

    override fun onResponse(call: Call<Any>?, response: Response<Any>?) {

        myLogger.d("${response?.body()}")
        HttpResponseHandler.simpleResponseHandler(response, "changeUserInfo", {
            activity.updateLoginStatus("信息修改成功", {
                activity.onBackPressed()
            })
        })
        // The dialog is closed right after the handler is called, whatever the handler decided.
        activity.dismissProgressDialog()
    }
}
