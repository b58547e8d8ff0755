/*
 * Runs the launch screen: it clears notifications, prepares the IM layer, fetches system options
 * and, when a user profile is cached as JSON, logs in again with either phone and password or
 * unionid. A successful options call starts a presenter timer. When the timer ends, the activity
 * moves on only if no login is pending. Otherwise the move waits for the chain loginSuccess, then
 * an optional signature fetch, then the Tencent IM login, then onSuccess. The waitLogin flag
 * decides both whether timerEnd redirects and whether redirect opens HomeActivity or
 * LoginActivity.
 */
package com.braroro.magicpotato.ui.activity

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.tencentim.PushUtil
import com.braroro.magicpotato.mvp.model.system.Options
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.mvp.model.user.UserInfoContentBean
import com.braroro.magicpotato.mvp.presenter.user.SplashPresenter
import com.braroro.magicpotato.mvp.view.user.SplashView
import com.braroro.magicpotato.singleton.mJsonCache
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.huawei.android.pushagent.PushManager
import com.meizu.cloud.pushsdk.util.MzSystemUtils
import com.tencent.TIMCallBack
import com.tencent.TIMFriendshipManager
import com.tencent.TIMManager
import com.tencent.TIMOfflinePushSettings
import com.tencent.qcloud.presentation.business.LoginBusiness
import com.tencent.qcloud.presentation.event.FriendshipEvent
import com.tencent.qcloud.presentation.event.GroupEvent
import com.tencent.qcloud.presentation.event.MessageEvent
import com.tencent.qcloud.presentation.event.RefreshEvent
import com.tencent.qcloud.tlslibrary.service.TlsBusiness
import com.tencent.qcloud.ui.NotifyDialog
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient

import io.reactivex.disposables.CompositeDisposable

import org.jetbrains.anko.internals.AnkoInternals

import retrofit2.Call
import retrofit2.Response

class SplashActivity : BaseActivity(), SplashView, TIMCallBack {
    private val TAG = "SplashActivity"
    private var REQUEST_PHONE_PERMISSIONS = 0
    /**
     * Set to true in onCreate only when a cached profile exists. While it is true, the timer no
     * longer drives navigation and the IM login callbacks do.
     */
    private var waitLogin = false

    /**
     * Built on first use, which is the getOptions call in onCreate. onDestroy releases its
     * subscriptions through unSubscribe.
     */
    private val mPresenter: SplashPresenter by lazy {
        SplashPresenter(CompositeDisposable(), this)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cancels every notification this app has posted, so a fresh launch starts without stale
        // ones.
        clearNotification()
        setContentView(R.layout.activity_splash)
        initIM()
        mPresenter.getOptions()
        // The cached JSON string is parsed into a profile. A null result leaves waitLogin false,
        // so the splash timer alone decides where to go.
        mLoginStatus.userInfo =
                Gson().fromJson(mJsonCache.jsonUserInfo,
                        UserInfoContentBean::class.java)
        if (mLoginStatus.userInfo != null) {
            waitLogin = true
            // An empty unionid selects the phone-and-password login. Any other value logs in with
            // the unionid alone.
            if (mLoginStatus.unionid.length == 0) {
                mPresenter.login(mLoginStatus.phone!!, mLoginStatus.password!!)
            } else {
                mPresenter.login(mLoginStatus.unionid!!)
            }
        }
    }

    private fun clearNotification() {
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

    private fun initIM() {
        // Initialised with the application context before any IM login is attempted.
        // RefreshEvent.getInstance is called only for its effect, and its return value is dropped.
        TlsBusiness.init(applicationContext)
        RefreshEvent.getInstance()
    }

    protected override fun onDestroy() {
        super.onDestroy()
        mPresenter.unSubscribe()
    }

    override fun getSystemSuccess(data: Options) {
        // The timer is started only after options arrive. If the options call fails, timerEnd
        // never fires and getSystemError closes the screen instead.
        mPresenter.timer()
    }

    override fun getSystemError() {
        val errorMsg = "\u7f51\u7edc\u5f02\u5e38\u8bf7\u91cd\u65b0\u542f\u52a8\u7a0b\u5e8f"
        val toast = Toast.makeText(this@SplashActivity, errorMsg, Toast.LENGTH_SHORT)
        toast.show()
        // Finishes without starting another activity, so the app closes from this screen.
        finish()
    }

    override fun loginSuccess(data: UserInfoBean) {
        // initJPush reads the switch from this login's profile, not the one cached before it
        mLoginStatus.userInfo = data.content
        App.getInstance().initJPush()
        // A blank signature in the profile means one must be requested from the server with the
        // session token. Otherwise the profile's signature is stored and used directly.
        if (mLoginStatus.userInfo!!.meta.sig.isNullOrBlank()) {
            genTencentSig()
        } else {
            mLoginStatus.tencentSig = mLoginStatus.userInfo!!.meta.sig
            loginTencentIM()
        }
    }

    private fun loginTencentIM(){
        FriendshipEvent.getInstance().init()
        GroupEvent.getInstance().init()
        // Friendship and group events are set up before the IM login so they are in place when
        // this activity's onSuccess or onError is called back.
        LoginBusiness.loginIm(mLoginStatus.userInfo!!.id, mLoginStatus.tencentSig, this)
    }

    override fun onSuccess() {
        // Both getInstance calls are made only for their effect; their results are dropped.
        PushUtil.getInstance()
        MessageEvent.getInstance()
        val deviceMan = Build.MANUFACTURER
        // Xiaomi push is registered only when this code runs in the app's main process. On a
        // HUAWEI device a push token is requested instead.
        if (deviceMan == "Xiaomi" && shouldMiInit()) {
            MiPushClient.registerPush(applicationContext, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
        } else if (deviceMan == "HUAWEI") {
            PushManager.requestToken(this)
        }

        val newLogger = object: LoggerInterface {
            override fun setTag(tag: String) {

            }

            override fun log(content: String, t: Throwable) {
                Log.d(TAG, content, t)
            }

            override fun log(content: String) {
                Log.d(TAG, content)
            }
        }
        // Routes the Xiaomi SDK's log output to Log.d under this activity's TAG. The setTag
        // override ignores its argument.
        Logger.setLogger(this, newLogger)

        // The Meizu check runs apart from the manufacturer branch above, so it is tested on every
        // device.
        if(MzSystemUtils.isBrandMeizu(applicationContext))
            com.meizu.cloud.pushsdk.PushManager.register(this,"YOUR_MEIZU_APP_ID","YOUR_MEIZU_APP_KEY")

        //设置用户昵称
        TIMFriendshipManager.getInstance().setNickName(mLoginStatus.userInfo!!.name, object: TIMCallBack {
            override fun onError(code: Int, desc: String) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.e(TAG, "setNickName failed: " + code + " desc" + desc)
            }

            override fun onSuccess() {
                Log.e(TAG, "setNickName succ")
            }
        })

        //设置头像
        TIMFriendshipManager.getInstance().setFaceUrl(mLoginStatus.userInfo!!.img, object: TIMCallBack {
            override fun onError(code: Int, desc: String) {
                Log.e(TAG, "modifyProfile failed: " + code + " desc" + desc)
            }

            override fun onSuccess() {
                Log.e(TAG, "modifyProfile succ")
            }
        })

        val settings = TIMOfflinePushSettings()
        settings.enabled = true
        settings.c2cMsgRemindSound = Uri.parse("android.resource://" + getPackageName()+"/"+R.raw.subsection)
        settings.groupMsgRemindSound = Uri.parse("android.resource://" + getPackageName()+"/"+R.raw.subsection)
        TIMManager.getInstance().configOfflinePushSettings(settings)

        Log.d(TAG, "imsdk env " + TIMManager.getInstance().getEnv())
        // Called right after the nickname and avatar requests are sent, without waiting for their
        // callbacks. On the login path waitLogin is true, so this opens HomeActivity.
        redirect()
    }

    override fun onError(i: Int, s: String?) {
        Log.e(TAG, "login error : code " + i + " " + s)
        when (i) {
            // The toast text comes from login_error_timeout, and the user is sent to the login
            // screen.
            6200 -> {
                Toast.makeText(this, getString(R.string.login_error_timeout), Toast.LENGTH_SHORT).show()
                navToLogin()
            }

            6208 -> {
                val dialog = NotifyDialog()
                // Here the screen stays open until the dialog is answered; the click handler then
                // opens HomeActivity.
                dialog.show(getString(R.string.kick_logout), supportFragmentManager) { dialog, which ->
                    //被其他终端踢下线
                    navToHome()
                }
            }

            else -> {
                Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_SHORT).show()
                navToLogin()
            }
        }
    }

    private fun navToHome() {
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun navToLogin(){
        val intent = Intent(applicationContext, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Returns true when some running process has this pid and is named exactly as the package. It
     * returns false for any other process of the app.
     */
    private fun shouldMiInit(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcessName = packageName
        val myPid = Process.myPid()
        for (info in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    override fun loginError() {
        Log.e("ERROR", "loginError mLoginStatus.reset()")
        // The phone is read before reset() is called, so it can still be passed to LoginActivity
        // under the extra key "PHONT".
        val phone = mLoginStatus.userInfo?.phone
        mLoginStatus.reset()
        if (phone != null) {
            AnkoInternals.internalStartActivity(this, LoginActivity::class.java,
                    arrayOf("PHONT" to phone))
        } else {
            AnkoInternals.internalStartActivity(this, LoginActivity::class.java, arrayOf())
        }
        finish()
    }

    override fun timerStart() {

    }

    override fun timerEnd() {
        // When a login is pending, the timer's end is ignored and the IM callbacks navigate
        // instead.
        if (!waitLogin) {
            redirect()
        }
    }

    private fun redirect() {
        if (waitLogin) {
            AnkoInternals.internalStartActivity(this, HomeActivity::class.java, arrayOf())
        } else {
            // When no login is pending, a phone from the current profile, if any, pre-fills the
            // login screen through the "PHONT" extra.
            val phone = mLoginStatus.userInfo?.phone
            if (phone != null) {
                AnkoInternals.internalStartActivity(this, LoginActivity::class.java,
                        arrayOf("PHONT" to phone))
            } else {
                AnkoInternals.internalStartActivity(this, LoginActivity::class.java, arrayOf())
            }
        }
        finish()
    }

    private fun genTencentSig() {
        mRetrofitServiceHolder.mRetrofitService.genTencentSig(mLoginStatus.token)
                .enqueue(object : retrofit2.Callback<SimpleResponse> {
                    override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                        // A network failure dismisses the progress dialog and returns to
                        // LoginActivity.
                        dismissProgressDialog()
                        navToLogin()
                    }

                    override fun onResponse(call: Call<SimpleResponse>?,
                                            response: Response<SimpleResponse>?) {
                        // IM login continues only on HTTP 200 with a body code of 1; any other
                        // outcome sends the user to LoginActivity.
                        if (response?.code() == 200 && response?.body()?.code == 1) {
                            // The response body's content becomes the signature used by
                            // loginTencentIM.
                            mLoginStatus.tencentSig = response?.body()?.content!!
                            loginTencentIM()
                        } else {
                            navToLogin()
                        }
                        // The progress dialog is dismissed after navigation has been started, on
                        // both the success and the failure branch.
                        dismissProgressDialog()
                    }
                })
    }
}
