/*
 * Lets the user bind a phone number to the logged-in account, or change it if one is already
 * stored. Tapping the code button first asks the server whether the number is already registered.
 * Only when the server reports it free does the app request a verification code, which then starts
 * a 59-second countdown on that button. Commit sends the token, number and code; on success it
 * updates the shared login status, posts a BindingPhone event on RxBus and closes. Each request
 * shows the progress dialog, and each of its callbacks dismisses it.
 */
package com.braroro.magicpotato.ui.activity

import android.os.Bundle
import android.widget.Toast

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.rx_bus_events.BindingPhone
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

import kotlinx.android.synthetic.main.activity_binding_phone.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BindingPhoneActivity : BaseActivity() {

    /**
     * Holds the running countdown's subscription, set in onSubscribe, so that both onComplete and
     * onDestroy can cancel it.
     */
    private var mSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_binding_phone)
        init()
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so the interval stops delivering ticks that would write
        // to this activity's views.
        mSubscription?.cancel()
        super.onDestroy()
    }

    private fun init() {
        statusBarLightMode()
        // A non-empty stored phone means the account already has a number, so the title switches
        // to the change wording; the request toasts reuse this title text.
        if (mLoginStatus.phone.isNotEmpty()) {
            textTitle.text = "更换手机号"
        }
        btnBack.onClick { onBackPressed() }
        // The lambda's result is the boolean from requestFocusFromTouch, which serves as the
        // listener's handled flag.
        editPhone.setOnEditorActionListener { _, _, _ ->
            editSecurityCode.requestFocusFromTouch()
        }

        // The keyboard action on the code field runs the same path as tapping commit, including
        // its validation.
        editSecurityCode.setOnEditorActionListener { _, _, _ ->
            btnCommit.callOnClick()
        }

        btnGetSecurityCode.onClick {
            // Only the character count is checked: ten characters are rejected, while any eleven
            // characters pass on to the registration check.
            if (editPhone.text.length != 11) {
                Toast.makeText(this@BindingPhoneActivity, "请检查您输入的手机号", Toast.LENGTH_SHORT).show()
            } else {
                // getSecurityCode is passed as the action to run only when the server reports the
                // number as not yet registered.
                checkPhone("${editPhone.text}", ::getSecurityCode)
            }
        }

        btnCommit.onClick {
            // Commit accepts eleven or more phone characters and six or more code characters, so
            // it is looser than the exact-11 check on the code button.
            if (editPhone.text.length < 11) {
                Toast.makeText(this@BindingPhoneActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            } else if (editSecurityCode.text.length < 6) {
                Toast.makeText(this@BindingPhoneActivity, "请输入正确的验证码", Toast.LENGTH_SHORT).show()
            } else {
                showProgressDialog()
                // The field texts are read at tap time, so the number sent here can differ from
                // the one that received the code.
                mRetrofitServiceHolder.mRetrofitService.bindingPhone(
                    mLoginStatus.token,
                    "${editPhone.text}",
                    "${editSecurityCode.text}"
                )
                    .enqueue(object : Callback<SimpleResponse> {
                        override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                            Toast.makeText(
                                this@BindingPhoneActivity,
                                "${textTitle.text}失败：${t?.message}",
                                Toast.LENGTH_SHORT
                            ).show()
                            dismissProgressDialog()
                        }

                        override fun onResponse(
                            call: Call<SimpleResponse>?,
                            response: Response<SimpleResponse>?
                        ) {
                            // A null response also takes this branch, because null is not equal to
                            // 200, and the toast then shows "HTTP null".
                            if (response?.code() != 200) {
                                Toast.makeText(
                                    this@BindingPhoneActivity,
                                    "HTTP ${response?.code()}, ${textTitle.text}失败",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // Body code 0 shows the server message and 1 means success. Any
                                // other code, or a missing body, shows nothing and just falls
                                // through to the dialog dismissal.
                                when (response.body()?.code) {
                                    0 -> Toast.makeText(
                                        this@BindingPhoneActivity,
                                        "${textTitle.text}失败：${response.body()?.msg}",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                    1 -> {
                                        Toast.makeText(
                                            this@BindingPhoneActivity,
                                            "${textTitle.text}成功",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        // Both the login status and the cached userInfo, if
                                        // present, get the new number, so the title check in init
                                        // sees it next time.
                                        mLoginStatus.phone = "${editPhone.text}"
                                        mLoginStatus.userInfo?.apply {
                                            phone = "${editPhone.text}"
                                        }
                                        // Other subscribers learn of the change through the bus
                                        // before the activity finishes.
                                        RxBus.post(BindingPhone())
                                        finish()
                                    }
                                }
                            }
                            dismissProgressDialog()
                        }

                    })

            }
        }
    }

    /**
     * The number is judged by the body's content string: "0" runs actionNot, "1" shows the
     * already-registered toast, and any other value does nothing. HTTP errors and failures both
     * show the same generic network error.
     */
    private fun checkPhone(phone: String, actionNot: () -> Unit) {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.checkPhone(phone)
            .enqueue(object : Callback<SimpleResponse> {
                override fun onResponse(
                    call: Call<SimpleResponse>?,
                    response: Response<SimpleResponse>?
                ) {
                    if (response?.code() != 200) {
                        Toast.makeText(this@BindingPhoneActivity, "网络错误", Toast.LENGTH_SHORT).show()
                    } else {
                        when (response.body()?.content) {
                            "0" -> {
                                actionNot()
                            }
                            "1" -> Toast.makeText(
                                this@BindingPhoneActivity,
                                "该手机号已注册",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    dismissProgressDialog()
                }

                override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                    Toast.makeText(this@BindingPhoneActivity, "网络错误", Toast.LENGTH_SHORT).show()
                    dismissProgressDialog()
                }

            })

    }

    /**
     * Requests a code of type BINDING for the number currently in the field. Only body code 1
     * starts the countdown; other codes show the server message.
     */
    fun getSecurityCode() {
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.getSecurityCode(
            "${editPhone.text}",
            ContractSecurityCodeType.BINDING
        )
            .enqueue(object : Callback<SimpleResponseVery> {
                override fun onResponse(
                    call: Call<SimpleResponseVery>?,
                    response: Response<SimpleResponseVery>?
                ) {
                    if (response?.code() == 200) {
                        // The raw body is shown through debugToast and written to the log before
                        // the code is checked.
                        debugToast("${response.body()}")
                        myLogger.d("${response.body()}")
                        if (response.body()?.code == 1) {
                            timer()
                            Toast.makeText(this@BindingPhoneActivity, "请求成功", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(
                                this@BindingPhoneActivity,
                                "请求失败，${response.body()?.msg}",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(this@BindingPhoneActivity, "HTTP ${response?.code()}", Toast.LENGTH_SHORT)
                            .show()
                    }
                    dismissProgressDialog()
                }

                override fun onFailure(call: Call<SimpleResponseVery>?, t: Throwable?) {
                    Toast.makeText(
                        this@BindingPhoneActivity, "获取验证码失败：${t?.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                    dismissProgressDialog()
                }

            })
    }

    private fun timer() {
        // interval emits 0, 1, 2 … starting immediately, and take(59) keeps 0 to 58. map turns
        // these into 59 down to 1, so the label reads "59s后重发" through "1s后重发" and then completes.
        val count = 59L
        // Ticks are moved to the main thread with observeOn, because the onNext and onComplete
        // callbacks change the button.
        Flowable.interval(0, 1, TimeUnit.SECONDS)
            .onBackpressureBuffer()
            .take(count)
            .map { count - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Long> {

                // Restores the button's label and re-enables it once the last tick has been shown.
                override fun onComplete() {
                    btnGetSecurityCode.text = resources.getString(R.string.get_security_code)
                    btnGetSecurityCode.isEnabled = true
                    mSubscription?.cancel()
                }

                // The button is disabled as soon as the subscription starts, which blocks a second
                // code request during the countdown. The full demand is requested up front.
                override fun onSubscribe(s: Subscription?) {
                    btnGetSecurityCode.isEnabled = false
                    mSubscription = s
                    s?.request(Long.MAX_VALUE)
                }

                // Each tick gives the seconds left, 59 down to 1.
                override fun onNext(aLong: Long?) {
                    btnGetSecurityCode.text = "${aLong}s后重发"
                }

                // Errors are only printed, and onComplete is not called here, so the button label
                // is not restored on this path.
                override fun onError(t: Throwable?) {
                    t?.printStackTrace()
                }

            })
    }


}
