/*
 * Lets a signed-in user add a bank payout account: a bank is picked in BankListActivity, the card
 * number, holder name and an SMS security code are typed in, and the whole form is posted through
 * the shared Retrofit service. The bank picker's result fills the bank field and mBankId, which
 * postAccount later sends. A successful security-code request starts a countdown that keeps the
 * resend button disabled. mSubscription connects that countdown to onDestroy so it can be stopped.
 * A successful post returns RESULT_OK to the launching activity and closes this screen.
 */
package com.braroro.magicpotato.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.statusBarLightMode
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.system.SimpleResponseVery
import com.braroro.magicpotato.singleton.ContractSecurityCodeType
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.myLogger
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_add_account.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.TimeUnit

class AddAccountActivity : BaseActivity() {
    private var mBankId = ""
    /**
     * Set in the countdown's onSubscribe, and cancelled both when the countdown completes and in
     * onDestroy.
     */
    private var mSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_account)
        init()
    }

    /**
     * 初始化
     */
    private fun init() {
        statusBarLightMode(this)

        // Opens the bank picker with the current bank text as "name". Request code 110 must match
        // the branch in onActivityResult that reads the picked name and id back.
        editAccount.onClick {
            var name = editAccount.text.toString()
            var intent = Intent()
            intent.setClass(this@AddAccountActivity, BankListActivity::class.java)
            intent.putExtra("name", name)
            startActivityForResult(intent, 110)
        }
        // The keyboard action moves focus from card number to holder name to security code, and
        // then triggers commit. Each lambda returns the Boolean of its last call, which tells the
        // framework whether the action was handled.
        editAccountNum.setOnEditorActionListener { v, actionId, event ->
            editAccountName.requestFocusFromTouch()
        }
        editAccountName.setOnEditorActionListener { v, actionId, event ->
            editSecurityCode.requestFocusFromTouch()
        }
        editSecurityCode.setOnEditorActionListener { v, actionId, event ->
            btnCommit.callOnClick()
        }
        btnBack.onClick { onBackPressed() }

        // The code is requested for the logged-in user's phone with the ADD_ACCOUNT type. The
        // progress dialog stays up until either callback dismisses it.
        btnGetSecurityCode.onClick {
            showProgressDialog()
            mRetrofitServiceHolder.mRetrofitService
                    .getSecurityCode("${mLoginStatus.userInfo?.phone}",
                            ContractSecurityCodeType.ADD_ACCOUNT)
                    .enqueue(object : Callback<SimpleResponseVery> {
                        override fun onFailure(call: Call<SimpleResponseVery>?, t: Throwable?) {
                            dismissProgressDialog()
                            Toast.makeText(this@AddAccountActivity, "获取验证码失败：${t?.message}", Toast.LENGTH_SHORT).show()
                        }

                        override fun onResponse(call: Call<SimpleResponseVery>?, response: Response<SimpleResponseVery>?) {
                            // Success needs both HTTP 200 and a body whose code is 1. Any other
                            // status, a null body or another code shows the same generic failure
                            // toast.
                            if (response != null && response.code() == 200) {
                                debugToast(this@AddAccountActivity, "${response.body()}")
                                myLogger.d("${response.body()}")
                                val body = response.body()
                                if (body != null && body.code == 1) {
                                    // The countdown starts only on confirmed success, so a failed
                                    // request leaves the button enabled for an immediate retry.
                                    timer()//开始倒计时
                                    Toast.makeText(this@AddAccountActivity, "获取验证码成功", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(this@AddAccountActivity, "获取验证码失败", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(this@AddAccountActivity, "获取验证码失败", Toast.LENGTH_SHORT).show()
                            }
                            dismissProgressDialog()
                        }
                    })
        }

        btnCommit.onClick {
            // Fields are checked in screen order and only the first empty one is reported. No
            // request is sent until bank, number, holder and code are all non-empty.
            if (editAccount.text.isEmpty()) {
                Toast.makeText(this@AddAccountActivity, "开户行不可为空", Toast.LENGTH_SHORT).show()
            } else if (editAccountNum.text.isEmpty()) {
                Toast.makeText(this@AddAccountActivity, "银行卡号不可为空", Toast.LENGTH_SHORT).show()
            } else if (editAccountName.text.isEmpty()) {
                Toast.makeText(this@AddAccountActivity, "持卡人不可为空", Toast.LENGTH_SHORT).show()
            } else if (editSecurityCode.text.isEmpty()) {
                Toast.makeText(this@AddAccountActivity, "验证码不可为空", Toast.LENGTH_SHORT).show()
            } else {
                showProgressDialog()
                // The body sends the login token, the picked bank id and the three typed values as
                // text.
                mRetrofitServiceHolder.mRetrofitService
                        .postAccount(mLoginStatus.token, mBankId, "${editAccountNum.text}", "${editAccountName.text}",
                                "${editSecurityCode.text}")
                        .enqueue(object : Callback<SimpleResponse> {
                            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                                if (response != null && response.code() == 200) {
                                    debugToast(this@AddAccountActivity, "${response.body()}")
                                    myLogger.d("${response.body()}")
                                    val body = response.body()
                                    if (body != null && body.code == 1) {
                                        Toast.makeText(this@AddAccountActivity, "添加支付账户成功", Toast.LENGTH_SHORT).show()
                                        // RESULT_OK comes before finish so the launching activity
                                        // receives it in its own onActivityResult.
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    } else {
                                        Toast.makeText(this@AddAccountActivity, "添加支付账户失败", Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    Toast.makeText(this@AddAccountActivity, "添加支付账户失败", Toast.LENGTH_SHORT).show()
                                }
                                dismissProgressDialog()
                            }

                            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                                Toast.makeText(this@AddAccountActivity, "添加支付账户失败：${t?.message}", Toast.LENGTH_SHORT).show()
                                dismissProgressDialog()
                            }
                        })
            }
        }

    }

    /**
     * 定时器
     *
     * 倒计时期间修改按钮text，并将按钮置灰
     */
    fun timer() {
        // interval emits 0, 1, 2… starting at once, take(59) keeps 0..58, and map turns these into
        // 59 down to 1. The button therefore shows 59s at first and 1s about 58 seconds later, and
        // onComplete follows right after that last value. onBackpressureBuffer holds any ticks
        // that arrive before they are requested.
        val count = 59L
        Flowable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .take(count)//设置循环次数,从0开始
                .map { aLong -> count - aLong }//计算递增时间变为递减
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long> {
                    override fun onSubscribe(s: Subscription?) {
                        // The button is disabled before the first tick, so a second code request
                        // cannot start a second countdown.
                        btnGetSecurityCode.isEnabled = false
                        //Subscription 负责管理预取和取消
                        //其中request(n)负责设置每次获取的套数
                        // cancel()也归s管理
                        mSubscription = s
                        // Requesting Long.MAX_VALUE makes demand unbounded, so every tick is
                        // delivered as soon as it is emitted.
                        s?.request(java.lang.Long.MAX_VALUE)
                    }

                    override fun onNext(aLong: Long?) {
                        //每次递减之后，改变button的显示
                        btnGetSecurityCode.text = aLong.toString() + "s后重发"
                    }

                    override fun onError(t: Throwable?) {
                        //发生不可逆的错误，
                        t?.printStackTrace()
                    }

                    // Runs after the final value and puts the button back to its original label
                    // and enabled state.
                    override fun onComplete() {
                        //结束了
                        btnGetSecurityCode.text = resources.getString(R.string.get_security_code)
                        //恢复可用
                        btnGetSecurityCode.isEnabled = true
                        //关闭Subscription
                        mSubscription?.cancel()
                    }
                })
    }

    /**
     * A cancelled picker changes nothing. Any other result is routed by request code, and only 110
     * (the bank picker) is handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            when (requestCode) {
                110 -> {
                    // The picker returns the bank's display name in "name" and its id in "id". The
                    // name fills the visible field that commit validates.
                    editAccount.text = data!!.extras.getString("name")
                    // mBankId is what postAccount sends. It stays empty until a bank is picked
                    // here.
                    mBankId = data!!.extras.getString("id")
                }
                else -> {
                }
            }
            // super is called in both branches, so the base activity sees every result.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // Cancelling stops further ticks, so the countdown no longer updates the button after the
        // activity is destroyed.
        mSubscription?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Request code exposed on the class so other code can reference it without an instance.
         */
        const val START_REQUEST = 123
    }
}
