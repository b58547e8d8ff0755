/*
 * Registration screen, first step: the user enters a phone number, an SMS security code and a
 * password, and the screen hands them to the server through the Retrofit service held in
 * mRetrofitServiceHolder. Both the get-code button and the next button first call checkPhone,
 * which runs the next step only when the server says the number is unregistered. A successful code
 * request starts a 59-second countdown whose Subscription is kept in mSubscription, so that
 * onDestroy can cancel it. A successful register call stores the token and credentials in
 * mLoginStatus, then moves on to RegisterStep2Activity.
 */
package com.braroro.magicpotato.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent
import android.widget.TextView
import android.widget.Toast

import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.statusBarSteep
import com.braroro.magicpotato.extension.togglePasswordVisible
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.system.SimpleResponseVery
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.singleton.ContractSecurityCodeType
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.mSystemOptions
import com.braroro.magicpotato.singleton.myLogger

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_register_step1.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterStep1Activity : BaseActivity() {

    init {
        myLogger.init("RegisterStep1Activity")
    }

    /**
     * Null until the first countdown starts. The button stays disabled while a countdown runs, so
     * the button can start only one at a time.
     */
    private var mSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_step1)
        init()
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy keeps countdown ticks from writing to the button after
        // the activity is gone.
        mSubscription?.cancel()
        super.onDestroy()
    }

    private fun init() {
        statusBarSteep()
        // The extra key "PHONT" is the same key this screen uses when it starts
        // RegisterStep2Activity. Moving the selection to the end puts the cursor after the
        // prefilled number.
        val phone: String? = intent.getStringExtra("PHONT");
        if (phone != null) {
            editPhone.setText(phone)
            editPhone.setSelection(phone.length)
        }

        //监听三个输入框的 回车动作
        editPhone.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The Boolean result tells the editor whether the action was handled. A successful
                // focus change consumes the enter key.
                return editSecurityCode.requestFocusFromTouch()
            }

        })
        editSecurityCode.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return editPassword.requestFocusFromTouch()
            }

        })
        editPassword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Enter on the password field goes through the same validation as tapping btnNext.
                // callOnClick returns true only if a click listener is attached.
                return btnNext.callOnClick()
            }

        })
        //准备获取验证码
        btnGetSecurityCode.onClick {
            // This check requires exactly 11 characters, while btnNext only rejects fewer than 11,
            // so a longer input passes there.
            if (editPhone.text.length != 11) {
                Toast.makeText(this@RegisterStep1Activity, "请检查您输入的手机号", Toast.LENGTH_SHORT).show()
            } else {
                // getSecurityCode runs only from checkPhone's "0" (unregistered) branch.
                checkPhone("${editPhone.text}") {
                    getSecurityCode()

                }
            }
        }
        //显示隐藏密码 的功能
        btnTogglePasswordVisible.isSelected = true
        btnTogglePasswordVisible.onClick { it ->
            togglePasswordVisible(editPassword) {
                it?.isSelected = !it?.isSelected!!
            }
        }


        btnBack.onClick {
            finish()
        }

        // The checks run in order: phone length, then code length below 6, then password length
        // below 6. Only the first failing check shows a toast, and the server is called only when
        // all three pass.
        btnNext.onClick {
            if (editPhone.text.length < 11) {
                Toast.makeText(this@RegisterStep1Activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            } else {
                if (editSecurityCode.text.length < 6) {
                    Toast.makeText(this@RegisterStep1Activity, "请输入正确的验证码", Toast.LENGTH_SHORT).show()
                } else {
                    if (editPassword.text.length < 6) {
                        Toast.makeText(this@RegisterStep1Activity, "密码太短，至少六位", Toast.LENGTH_SHORT).show()
                    } else {
                        checkPhone("${editPhone.text}") {
                            startRegister()
                        }
                    }
                }
            }
        }
        llGoLogin.onClick {
            val intent = Intent(this@RegisterStep1Activity, LoginActivity::class.java);
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
            startActivity(intent);

        }
        llRegisterHint.onClick {
            startActivity<WebDialogActivity>(
                    "url" to mSystemOptions.options!!.regist_protocol,
                    "title" to "用户注册协议")
        }

    }

    /*** 检查手机号码是否已经注册*/
    private fun checkPhone(phone: String, actionNot: () -> Unit) {
        showProgressDialog()
        // The call is asynchronous, and Retrofit delivers the callbacks on the Android main
        // thread, so the toasts and actionNot can touch views directly.
        mRetrofitServiceHolder.mRetrofitService.checkPhone(phone).enqueue(object : Callback<SimpleResponse> {
            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                Toast.makeText(this@RegisterStep1Activity, "注册失败：${t?.message}", Toast.LENGTH_SHORT).show()
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                val status = response?.code()
                when (status) {
                    // A body content of "0" means the number is free and runs actionNot. "1" shows
                    // the already-registered toast. Any other value, or a null body, shows
                    // nothing, and only the progress dialog is dismissed.
                    200 -> when (response!!.body()?.content) {
                        "0" -> {
                            actionNot()
                        }
                        "1" -> Toast.makeText(this@RegisterStep1Activity, "该手机号已注册", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        Toast.makeText(this@RegisterStep1Activity, "HTTP ${response?.code()}, 注册失败", Toast.LENGTH_SHORT).show()
                    }
                }
                // This sits after the when, so the dialog closes on every HTTP outcome, including
                // the case where actionNot opens its own dialog first.
                dismissProgressDialog()
            }
        })
    }

    /*** 获取验证码*/
    fun getSecurityCode() {
        showProgressDialog()
        // The REGISTER type marks the code as one requested for registration.
        mRetrofitServiceHolder.mRetrofitService.getSecurityCode("${editPhone.text}", ContractSecurityCodeType.REGISTER).enqueue(object : Callback<SimpleResponseVery> {
            override fun onFailure(call: Call<SimpleResponseVery>?, t: Throwable?) {
                Toast.makeText(this@RegisterStep1Activity, "获取验证码失败：${t?.message}", Toast.LENGTH_SHORT).show()
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<SimpleResponseVery>?, response: Response<SimpleResponseVery>?) {
                if (response != null && response.code() == 200) {
                    debugToast("${response.body()}")
                    myLogger.d("${response.body()}")
                    // Here success is body code 1, unlike checkPhone, which reads content. Only
                    // then does the countdown start and lock the button.
                    if (response.body()?.code == 1) {
                        timer()
                        Toast.makeText(this@RegisterStep1Activity, "获取验证码成功", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@RegisterStep1Activity, "获取验证码失败", Toast.LENGTH_SHORT).show()
                    }
                } else {

                    Toast.makeText(this@RegisterStep1Activity, "获取验证码失败", Toast.LENGTH_SHORT).show()
                }
                dismissProgressDialog()
            }
        })
    }


    fun startRegister() {
        mRetrofitServiceHolder.mRetrofitService.register("${editPhone.text}", "${editSecurityCode.text}", "${editPassword.text}").enqueue(object : Callback<UserInfoBean> {
            override fun onFailure(call: Call<UserInfoBean>?, t: Throwable?) {
                Toast.makeText(this@RegisterStep1Activity, "注册失败：${t?.message}", Toast.LENGTH_SHORT).show()
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<UserInfoBean>?, response: Response<UserInfoBean>?) {
                val ret = response?.code()
                when (ret) {
                    200 -> {
                        val info = response!!.body()
                        // Only a non-null body with code 0 is reported as a failure, using the
                        // server's msg. Every other 200 response takes the success branch.
                        if (info != null && info.code == 0) {
                            Toast.makeText(this@RegisterStep1Activity, "注册失败：${response.body()?.msg}", Toast.LENGTH_SHORT).show()
                        } else {
                            //注册成功 去完善用户信息里面
                            if (response.body()?.content?.token != null) {
                                // The stored token is "<id>:1:<token>" encoded in Base64. For
                                // example, id 42 and token abc give "42:1:abc". Flag 2 is
                                // Android's NO_WRAP, so the result has no line breaks.
                                mLoginStatus.token = Base64.encodeToString(("${response.body()?.content?.id}" + ":1:" + response.body()?.content?.token!!).toByteArray(), 2)
                            }
                            Toast.makeText(this@RegisterStep1Activity, "注册成功，请完善用户信息", Toast.LENGTH_SHORT).show()
                            // finish only schedules the close. The fields are still readable
                            // afterwards, which lets the next lines copy the phone and password
                            // into mLoginStatus and start step 2.
                            finish()
                            mLoginStatus.phone = "${editPhone.text}"
                            mLoginStatus.password = "${editPassword.text}"
                            this@RegisterStep1Activity.startActivity<RegisterStep2Activity>("PHONT" to "${editPhone.text}")
                        }
                        myLogger.d("UserInfoBean:" + response.body())

                    }
                    else -> {
                        Toast.makeText(this@RegisterStep1Activity, "注册失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * 倒计时，间隔1s，从59到1
     */
    private fun timer() {
        val count = 59L
        // interval emits 0, 1, 2 and so on, starting at once and then once a second. take(59)
        // stops after v = 58. The map count - v turns this into 59, 58 and so on down to 1 (for v
        // = 58, 59 - 58 = 1), and then onComplete fires.
        Flowable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .take(count)
                .map { v -> count - v }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long> {
                    override fun onNext(aLong: Long?) {
                        btnGetSecurityCode.text = "${aLong}s后重发"
                    }

                    override fun onSubscribe(s: Subscription?) {
                        btnGetSecurityCode.isEnabled = false
                        // Kept so onComplete and onDestroy can cancel it.
                        mSubscription = s
                        // An unbounded request lets every tick flow without further request calls.
                        s?.request(Long.MAX_VALUE)
                    }

                    override fun onError(t: Throwable?) {
                        // An error only prints the stack trace and leaves the button disabled,
                        // because only onComplete re-enables it.
                        t?.printStackTrace()
                    }

                    override fun onComplete() {
                        // This resets the label from the string resource and re-enables the
                        // button, so the user can ask for another code.
                        btnGetSecurityCode.text = resources.getString(R.string.get_security_code)
                        btnGetSecurityCode.isEnabled = true
                        mSubscription?.cancel()
                    }

                })
    }
}
