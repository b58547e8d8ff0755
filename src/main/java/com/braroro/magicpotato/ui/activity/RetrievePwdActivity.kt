/*
 * Drives a password-reset screen: the user enters a phone number, requests an SMS verification
 * code, types a new password and submits. Requesting a code goes through the Retrofit service and,
 * when the reply body carries the success code, starts a countdown that disables the request
 * button; its Subscription is kept in a field so onDestroy can cancel it. Submitting validates
 * field lengths and sends phone, code and new password together. On success any current login
 * session is ended, a Logout event is posted on RxBus, and the screen opens LoginActivity with the
 * phone number passed along. Network replies arrive through enqueue callbacks and report results
 * with toasts.
 */
package com.braroro.magicpotato.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.extension.togglePasswordVisible
import com.braroro.magicpotato.mvp.model.rx_bus_events.Logout
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.system.SimpleResponseVery
import com.braroro.magicpotato.singleton.ContractSecurityCodeType
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.myLogger

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_retrieve_pwd.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.umeng.analytics.MobclickAgent

@SuppressLint("SetTextI18n")
class RetrievePwdActivity : BaseActivity() {

    /**
     * Assigned when the countdown subscribes; both the countdown's onComplete and onDestroy cancel
     * through it, so it is set before any tick reaches the views.
     */
    private var mSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retrieve_pwd)
        init()
    }

    private fun init()
    {
        statusBarLightMode(this@RetrievePwdActivity)

        // A caller may pass a phone number under the "PHONT" key; the cursor is placed after its
        // last character so typing continues at the end.
        val phone = intent.getStringExtra("PHONT")
        phone?.let {
            editPhone.setText(phone)
            editPhone.setSelection(phone.length)
        }

        // A missing or empty TITLE extra keeps whatever title the layout defines.
        val title = intent.getStringExtra(TITLE)
        if (title != null && title.isNotEmpty()) {
            this.textTitle.text = title
        }

        btnBack.onClick {
            onBackPressed()
        }

        // Each keyboard action moves focus to the next field; the Boolean returned by
        // requestFocusFromTouch becomes the listener's handled flag.
        editPhone.setOnEditorActionListener { _, _, _ ->
            editSecurityCode.requestFocusFromTouch()
        }

        editSecurityCode.setOnEditorActionListener { _, _, _ ->
            editNewPassword.requestFocusFromTouch()
        }

        // The last field submits by triggering the commit button's listener rather than calling
        // changePwd directly, so the same length checks run.
        editNewPassword.setOnEditorActionListener { _, _, _ ->
            btnCommit.callOnClick()
        }

        btnGetSecurityCode.onClick {
            // Requires exactly 11 characters, whereas the commit check below only rejects fewer
            // than 11.
            if (editPhone.text.length != 11) {
                Toast.makeText(this@RetrievePwdActivity, "请检查您输入的手机号", Toast.LENGTH_SHORT).show()
            } else {
                showProgressDialog()
                mRetrofitServiceHolder.mRetrofitService.getSecurityCode("${editPhone.text}", ContractSecurityCodeType.RETRIEVE_PWD).enqueue(object : Callback<SimpleResponseVery> {

                    override fun onResponse(call: Call<SimpleResponseVery>?, response: Response<SimpleResponseVery>?) {
                        // Only HTTP 200 is inspected further; a body code of 1 is the sole success
                        // value and the only case that starts the countdown, while a null body
                        // falls to the failure toast.
                        if (response != null && response.code() == 200) {
                            debugToast(this@RetrievePwdActivity, "${response.body()}")
                            myLogger.d("${response.body()}")
                            val body = response.body()
                            if (body != null && body.code == 1) {
                                timer()
                                Toast.makeText(this@RetrievePwdActivity, "获取验证码成功", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@RetrievePwdActivity, "获取验证码失败", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(this@RetrievePwdActivity, "获取验证码失败", Toast.LENGTH_SHORT).show()
                        }
                        // The dialog is dismissed after every response branch; onFailure dismisses
                        // it on its own path.
                        dismissProgressDialog()
                    }

                    override fun onFailure(call: Call<SimpleResponseVery>?, t: Throwable?) {
                        Toast.makeText(this@RetrievePwdActivity, "获取验证码失败：${t?.message}", Toast.LENGTH_SHORT).show()
                        dismissProgressDialog()
                    }
                })
            }
        }

        // The toggle starts selected and flips its selected state each time togglePasswordVisible
        // runs the callback, so the button state follows the visibility of editNewPassword.
        btnTogglePasswordVisible.isSelected = true
        btnTogglePasswordVisible.onClick { v ->
            togglePasswordVisible(this@RetrievePwdActivity, editNewPassword) {
                v?.isSelected = !v?.isSelected!!
            }
        }

        btnCommit.onClick {
            // Checks run in the order phone, code, password and stop at the first failure; for
            // example, a 10-digit phone reports the phone error even when the other fields are
            // empty.
            if (editPhone.text.length < 11) {
                Toast.makeText(this@RetrievePwdActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            } else if (editSecurityCode.text.length < 6) {
                Toast.makeText(this@RetrievePwdActivity, "请输入正确的验证码", Toast.LENGTH_SHORT).show()
            } else if (editNewPassword.text.length < 6) {
                Toast.makeText(this@RetrievePwdActivity, "密码太短，至少六位", Toast.LENGTH_SHORT).show()
            } else {
                changePwd()
            }
        }
    }

    /**
     * Verifies the code on its own: content "0" shows a wrong-code toast, and "1" goes on to
     * changePwd, whose callbacks then dismiss the progress dialog shown here.
     */
    @SuppressLint("SetTextI18n")
    private fun checkSecurityCode()
    {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.checkSecurityCode("${editPhone.text}", "${editSecurityCode.text}").enqueue(object : Callback<SimpleResponse> {
            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                if (response != null && response.code() == 200) {
                    when (response.body()?.content) {
                        "0" -> Toast.makeText(this@RetrievePwdActivity, "验证码错误", Toast.LENGTH_SHORT).show()
                        "1" -> {
                            debugToast(this@RetrievePwdActivity, "验证码正确")
                            changePwd()
                        }
                    }
                } else {
                    Toast.makeText(this@RetrievePwdActivity, "HTTP ${response?.code()}, 注册失败", Toast.LENGTH_SHORT).show()
                    dismissProgressDialog()
                }
            }

            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                Toast.makeText(this@RetrievePwdActivity, "注册失败：${t?.message}", Toast.LENGTH_SHORT).show()
                dismissProgressDialog()
            }
        })
    }

    private fun changePwd()
    {
        // Phone, code and new password travel in one request; the body code decides the outcome,
        // with 0 showing the server's msg and 1 meaning success.
        mRetrofitServiceHolder.mRetrofitService.changePwd("${editPhone.text}", "${editSecurityCode.text}", "${editNewPassword.text}").enqueue(object : Callback<SimpleResponse> {
            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                if (response != null && response.code() == 200) {
                    val body = response.body()
                    when (body?.code) {
                        0 -> Toast.makeText(this@RetrievePwdActivity, "修改密码失败：${response.body()?.msg}", Toast.LENGTH_SHORT).show()
                        1 -> {
                            Toast.makeText(this@RetrievePwdActivity, "密码修改成功，请使用新密码登录", Toast.LENGTH_SHORT).show()
                            // A logged-in session is ended so the user signs in again with the new password
                            if (mLoginStatus.isLogin) {
                                // Local login state is reset and Logout is posted whether the
                                // server answers 200, another status, or the call fails outright,
                                // so the client ends up logged out in each case.
                                mRetrofitServiceHolder.mRetrofitService.logOut(mLoginStatus.token).enqueue(object : Callback<Any> {
                                    override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                                        debugToast(this@RetrievePwdActivity, "成功退出登录")
                                        MobclickAgent.onProfileSignOff()
                                        mLoginStatus.reset()
                                        if (response != null && response.code() == 200) {
                                            debugToast(this@RetrievePwdActivity, "${response.code()} 退出登录成功")
                                            mLoginStatus.reset()
                                            RxBus.post(Logout())
                                        } else {
                                            debugToast(this@RetrievePwdActivity, "${response?.code()} 本地退出登录成功")
                                            mLoginStatus.reset()
                                            RxBus.post(Logout())
                                        }
                                    }

                                    override fun onFailure(call: Call<Any>?, t: Throwable?) {
                                        debugToast(this@RetrievePwdActivity, "onFailure:${t?.message}")
                                        mLoginStatus.reset()
                                        RxBus.post(Logout())
                                    }
                                })
                            }
                            // Navigation does not wait for the logout call to return;
                            // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
                            // LoginActivity in the task, and the phone number goes under the same
                            // "PHONT" key this screen reads.
                            val intent = Intent(this@RetrievePwdActivity, LoginActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            intent.putExtra("PHONT", "${editPhone.text}")
                            startActivity(intent)
                            finish()
                        }
                    }
                } else {
                    Toast.makeText(this@RetrievePwdActivity, "HTTP ${response?.code()}, 修改密码失败", Toast.LENGTH_SHORT).show()
                }
                dismissProgressDialog()
            }

            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                Toast.makeText(this@RetrievePwdActivity, "修改密码失败：${t?.message}", Toast.LENGTH_SHORT).show()
                dismissProgressDialog()
            }
        })
    }

    // Counts the resend button down once per second, disabling it until the countdown completes
    fun timer() {
        // Worked example: interval emits 0, 1, 2 and so on each second starting at once; take(59)
        // keeps 0 through 58, and timer - it maps them to 59 down to 1, so the button counts from
        // "59s" to "1s" before onComplete restores it.
        val timer: Long = 60 - 1

        // onBackpressureBuffer holds ticks if downstream demand lags, and observeOn moves
        // emissions to the main thread because every handler below changes views.
        Flowable.interval(0, 1, TimeUnit.SECONDS).onBackpressureBuffer().take(timer).map {
            timer - it
        }.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Long> {
            override fun onSubscribe(s: Subscription?) {
                btnGetSecurityCode.isEnabled = false
                btnGetSecurityCode.textColor = resources.getColor(R.color.text_hint)
                mSubscription = s
                // Requesting Long.MAX_VALUE removes flow control, so each tick is delivered as
                // soon as it arrives.
                s?.request(java.lang.Long.MAX_VALUE)
            }

            override fun onNext(aLong: Long?) {
                btnGetSecurityCode.text = "${aLong}s后重发"
            }

            // Restores the label, enabled state and colour that onSubscribe changed.
            override fun onComplete() {
                btnGetSecurityCode.text = resources.getString(R.string.get_security_code)
                btnGetSecurityCode.isEnabled = true
                btnGetSecurityCode.textColor = resources.getColor(R.color.blue)
                mSubscription?.cancel()
            }

            override fun onError(t: Throwable?) {
                t?.printStackTrace()
            }
        })
    }

    override fun onDestroy() {
        // Cancelling stops pending ticks from touching views of a destroyed activity; a null field
        // means no countdown was ever started.
        mSubscription?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra key that callers use to replace the screen title.
         */
        val TITLE = "TITLE"
    }
}
