/*
 * Lets the logged-in user send a text report about another user, whose id comes from the USER_ID
 * intent extra. Tapping done checks the text and shows a progress dialog. It then posts the report
 * with the login token through the shared Retrofit service, without blocking the UI thread. The
 * callback shows the outcome as a toast. Only HTTP 200 with body code 1 closes the screen.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.widget.Toast
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import kotlinx.android.synthetic.main.activity_user_inform.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//举报用户
class UserInformActivity : BaseActivity() {
    /**
     * Read lazily, on first use, when a report is sent; null if the extra is missing.
     */
    private val mUserId by lazy { intent.getStringExtra("USER_ID") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_inform)
        init()
    }

    private fun init() {
        statusBarLightMode()
        btnBack.onClick { onBackPressed() }
        btnDone.onClick {
            // Only zero-length text is rejected; whitespace-only text is still sent.
            if (editInform.text.isEmpty()){
                Toast.makeText(this@UserInformActivity,"举报内容不可为空",Toast.LENGTH_SHORT).show()
            }else{
                // Both callback branches dismiss this dialog, so it closes however the request
                // ends.
                showProgressDialog()
                mRetrofitServiceHolder.mRetrofitService
                        .postInform(mLoginStatus.token, mUserId, "${editInform.text}")
                        .enqueue(object: Callback<SimpleResponse> {
                            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                                Toast.makeText(this@UserInformActivity,"举报失败：${t?.message}",Toast.LENGTH_SHORT).show()
                                dismissProgressDialog()
                            }

                            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                                // A null response gives a null code, which falls to the else
                                // branch.
                                when (response?.code()) {
                                    200 -> {
                                        val body = response.body()
                                        // HTTP 200 alone is not success: for example, code 0 shows
                                        // the server's msg and keeps the screen open for a retry.
                                        if (body?.code == 1) {
                                            Toast.makeText(this@UserInformActivity, "举报成功", Toast.LENGTH_SHORT).show()
                                            finish()
                                        } else {
                                            Toast.makeText(this@UserInformActivity, "举报失败：${body?.msg}", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                    else -> Toast.makeText(this@UserInformActivity, "HTTP ${response?.code()}, 举报失败", Toast.LENGTH_SHORT).show()
                                }
                                dismissProgressDialog()
                            }
                        })
            }
        }
    }
}
