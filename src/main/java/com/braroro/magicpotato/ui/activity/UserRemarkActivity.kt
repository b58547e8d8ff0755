/*
 * Lets the user submit a remark for another user, whose id comes from the USER_ID intent extra.
 * Tapping done checks that the text box is not empty, then posts the remark through the shared
 * Retrofit service with the current login token and the UserInfoBean.REMARK action. Only an HTTP
 * 200 whose body code is 1 sets RESULT_OK and closes the screen. Every other outcome shows a toast
 * and leaves the screen open for another try.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import kotlinx.android.synthetic.main.activity_user_remark.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserRemarkActivity : BaseActivity() {

    companion object {
        /**
         * Value 0x0c is 12; other code can read it, but the private setter keeps writes inside
         * this class.
         */
        var REMARK_REQUEST = 0x0c
            private set
    }

    /**
     * Read on first use, once the intent is attached; getStringExtra yields null if the extra was
     * not supplied.
     */
    val mUserId by lazy { intent.getStringExtra("USER_ID") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_remark)
        init()
    }

    private fun init() {

        statusBarLightMode(this)

        btnBack.onClick {
            onBackPressed()
        }

        btnDone.onClick {
            // Only zero-length text is rejected here, so no request is sent for it; a remark made
            // of spaces still goes to the server.
            if (editRemark.text.isEmpty()) {
                Toast.makeText(this@UserRemarkActivity, "备注内容不可为空", Toast.LENGTH_SHORT).show()
            } else {
                mRetrofitServiceHolder.mRetrofitService
                        .postUserAction(mLoginStatus.token,mUserId,UserInfoBean.REMARK,editRemark.text.toString())
                        .enqueue(object : Callback<SimpleResponse> {
                            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                                // A null response makes code() null too, so that case falls to the
                                // else branch.
                                when (response?.code()) {
                                    200 -> {
                                        if (response.body()?.code == 1) {
                                            Toast.makeText(this@UserRemarkActivity, "备注成功", Toast.LENGTH_SHORT).show()
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        } else {
                                            Toast.makeText(this@UserRemarkActivity, "备注失败：${response.body()?.msg}", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                    else -> {
                                        Toast.makeText(this@UserRemarkActivity, "HTTP ${response?.code()}, 备注失败", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }

                            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                                Toast.makeText(this@UserRemarkActivity, "备注失败：${t?.message}", Toast.LENGTH_SHORT).show()
                            }
                        })
            }
        }
    }
}
