/*
 * Shows the blacklist request outcome as a toast, then calls dismissProgressDialog on both the
 * failure and response paths.
 */
package com.braroro.magicpotato.ui.activity

import java.net.HttpURLConnection

import org.jetbrains.anko.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BlackListCallback(private val activity: UserBookWorkActivity) : Callback<Any> {
    override fun onFailure(call: Call<Any>?, t: Throwable?) {
        activity.toast("拉黑失败:${t?.message}")
        activity.dismissProgressDialog()
    }

    override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
        // Only HTTP 200 counts as success; other codes, and a null response, show the failure
        // toast.
        when (response?.code()) {
            HttpURLConnection.HTTP_OK -> activity.toast("已拉黑此用户！")
            else -> activity.toast("HTTP ${response?.code()},拉黑失败")
        }
        activity.dismissProgressDialog()
    }
}
