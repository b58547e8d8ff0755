/*
 * Collects a feedback message and a contact detail, checks that neither is empty, then posts both
 * with the login token through the Retrofit postFeedback call, asynchronously. A progress dialog
 * covers the request and is dismissed on both the failure and the response path. Success needs
 * HTTP 200 and a body code of 1. It then thanks the user and leaves through onBackPressed. Any
 * other outcome shows a generic network-error toast and stays on the screen so the user can retry.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.widget.Toast

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.HttpResponseHandler
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.system.SimpleResponseVery
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import kotlinx.android.synthetic.main.activity_feed_back.*

import org.jetbrains.anko.sdk25.coroutines.onClick

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedBackActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        init()
    }

    private fun init() {
        statusBarLightMode()
        btnBack.onClick {
            onBackPressed()
        }

        // The editor action on the message field moves focus to the contact field
        editMessage.setOnEditorActionListener { v, actionId, event ->
            editContact.requestFocusFromTouch()
        }


        btnDone.onClick {
            // The message is checked before the contact, so only the first empty field is
            // reported. Text made only of whitespace passes both checks.
            if (editMessage.text.isEmpty()) {
                Toast.makeText(this@FeedBackActivity, "建议不能为空", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (editContact.text.isEmpty()) {
                Toast.makeText(this@FeedBackActivity, "联系方式不能为空", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // The dialog is shown only after validation, so the early returns above never leave it
            // open.
            showProgressDialog()
            // The string templates turn the editable text into Strings at send time.
            mRetrofitServiceHolder.mRetrofitService
                    .postFeedback(mLoginStatus.token,
                            "${editMessage.text}",
                            "${editContact.text}")
                    .enqueue(object : Callback<SimpleResponseVery> {
                        override fun onFailure(call: Call<SimpleResponseVery>?, t: Throwable?) {
                            // Reached when no HTTP response arrives at all. The throwable goes to
                            // HttpResponseHandler tagged with the endpoint name.
                            debugToast("网络错误：${t?.message}")
                            HttpResponseHandler.mvpResponseHandler(t, "postFeedback")
                            dismissProgressDialog()
                        }

                        override fun onResponse(call: Call<SimpleResponseVery>?,
                                                response: Response<SimpleResponseVery>?) {
                            // For example, HTTP 500 or a null response ends in the outer else.
                            // HTTP 200 with body code 0 or a null body ends in the inner else.
                            // Both show the same toast.
                            if (response != null && response.code() == 200) {
                                val responseBody = response.body()
                                if (responseBody?.code == 1) {
                                    Toast.makeText(this@FeedBackActivity, "感谢支持，我们已收到您的反馈", Toast.LENGTH_SHORT).show()
                                    onBackPressed()
                                } else {
                                    Toast.makeText(this@FeedBackActivity, "网络错误", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(this@FeedBackActivity, "网络错误", Toast.LENGTH_SHORT).show()
                            }
                            // Runs on every response outcome, including after onBackPressed on
                            // success.
                            dismissProgressDialog()
                        }
                    })
        }
    }

}
