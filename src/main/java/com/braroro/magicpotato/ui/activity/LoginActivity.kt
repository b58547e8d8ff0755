/*
 * Signs a user in by phone and password or through WeChat, then chains into Tencent IM login and
 * push registration before opening HomeActivity. Both server login paths, on a body code of 1,
 * fill the shared mLoginStatus, cache the user info as JSON and post a Login event on RxBus.
 * subscribeLogin, registered in onCreate, reacts to that event on the main thread: it takes an IM
 * signature from the user meta or fetches one with genTencentSig, then calls loginTencentIM. The
 * activity is itself the IM callback; onSuccess registers push and finishes, and onError shows a
 * message. The progress dialog shown at login stays up across this whole chain until one of these
 * ends it.
 */
package com.braroro.magicpotato.ui.activity

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.braroro.magicpotato.App
import com.braroro.magicpotato.R
import com.braroro.magicpotato.extension.checkMessageCount
import com.braroro.magicpotato.extension.debugToast
import com.braroro.magicpotato.extension.statusBarSteep
import com.braroro.magicpotato.extension.togglePasswordVisible
import com.braroro.magicpotato.mvp.model.rx_bus_events.Login
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.singleton.RxBus
import com.braroro.magicpotato.singleton.mJsonCache
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.myLogger
import com.huawei.android.pushagent.PushManager
import com.meizu.cloud.pushsdk.util.MzSystemUtils
import com.tencent.TIMCallBack
import com.tencent.TIMManager
import com.tencent.TIMOfflinePushSettings
import com.tencent.qcloud.presentation.business.LoginBusiness
import com.tencent.qcloud.presentation.event.FriendshipEvent
import com.tencent.qcloud.presentation.event.GroupEvent
import com.tencent.qcloud.presentation.event.MessageEvent
import com.tencent.qcloud.tlslibrary.service.TLSService
import com.tencent.qcloud.tlslibrary.service.TlsBusiness
import com.tencent.qcloud.ui.NotifyDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : BaseActivity(), TIMCallBack {
    private var tlsService : TLSService? = null
    /**
     * Declared above the init block so it is already set when init runs; Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    private val TAG = "LoginActivity"

    init {
        myLogger.init(TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Subscribing before any login can start ensures the Login event posted by login or
        // loginWx is received here.
        mCompositeDisposable.add(subscribeLogin())

        init()
    }

    private fun init(){
        statusBarSteep()

        tlsService = TLSService.getInstance()

        // The "PHONT" key is used unchanged in both directions, also when starting the register
        // and retrieve-password screens.
        intent.getStringExtra("PHONT")?.let {
            editPhone.setText(it)
            editPhone.setSelection(it.length)
        }
        // The editor action on the phone field moves focus to the password field, and the one on
        // the password field acts as a tap on btnNext.
        editPhone.setOnEditorActionListener { _, _, _ ->
            editPassword.requestFocusFromTouch()
        }
        editPassword.setOnEditorActionListener { _, _, _ ->
            btnNext.callOnClick()
        }

        // Starts selected, and each toggle flips the selection to track the password visibility.
        btnTogglePasswordVisible.isSelected = true
        btnTogglePasswordVisible.onClick{ v ->
            togglePasswordVisible(editPassword){
                v?.isSelected = !v?.isSelected!!
            }
        }
        btnNext.onClick {
            // Only a minimum length is checked: a 10-character entry is rejected, while 11 or more
            // characters pass with no digit check.
            if (editPhone.text.length < 11) {
                toast("请输入正确手机号")
                return@onClick
            }

            if (editPassword.text.isEmpty()) {
                toast("请输入正确密码")
                return@onClick
            }
            login()
        }
        llGoRegister.onClick {
            startActivity<RegisterStep1Activity>("PHONT" to "${editPhone.text}")
        }
        btnRetrievePassword.onClick {
            startActivity<RetrievePwdActivity>("PHONT" to "${editPhone.text}")
        }
        ivWxLogin.onClick {
            // With a stored unionid the WeChat authorization is skipped and only the unionid is
            // sent, with empty image, name and sex.
            if(mLoginStatus.unionid.isNullOrEmpty()){
                UMShareAPI.get(this@LoginActivity).getPlatformInfo(this@LoginActivity, SHARE_MEDIA.WEIXIN, authListener)
            }else{
                loginWx(mLoginStatus.unionid!!, "", "", "")
            }
        }
    }

    /**
     * Receives the WeChat profile map; onComplete turns it into the arguments for loginWx.
     */
    var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {}
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            Log.e("wxlogin",data.keys.toString())
            // Stored before the server call, so a later tap on ivWxLogin skips authorization even
            // if that call fails.
            mLoginStatus.unionid = data["unionid"]!!
            // Gender mapping: a value with any character in the checked range gives 0 only when it
            // is exactly "女" and 1 otherwise; a plain "0" or "1" is parsed as is; anything else,
            // such as "2", empty or missing, gives 0.
            val sex = if(isContainChinese(data["gender"])){
                if(data["gender"] == "女")0 else 1
            }else{
                if(!data["gender"].isNullOrEmpty() && (data["gender"] == "0" || data["gender"] == "1")) Integer.parseInt(data["gender"]!!) else 0
            }
            loginWx( mLoginStatus.unionid!!, data["profile_image_url"], data["name"], "$sex")
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            debugToast("失败：" + t.message)
            Toast.makeText(this@LoginActivity, "登录失败", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            Toast.makeText(this@LoginActivity, "微信登录已取消", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns true if at least one character falls in U+4E00..U+9FA5, so "abc男" is true, while
     * null or blank input is false.
     */
    fun isContainChinese(str: String?): Boolean {
        if (str.isNullOrBlank()) return false
        val p = Pattern.compile("[\u4e00-\u9fa5]")
        val m = p.matcher(str)
        return m.find()
    }

    /**
     * Handles the response the same way as login: HTTP 200 with body code 1 is success, and every
     * other outcome shows a toast and dismisses the dialog.
     */
    private fun loginWx(unionid: String, img: String?, name: String?, sex:String){
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.login(unionid, img, name, sex)
                .enqueue(object : Callback<UserInfoBean>{
                    override fun onFailure(call: Call<UserInfoBean>?, t: Throwable?) {
                        toast("登录失败: ${t?.message}")
                        dismissProgressDialog()
                    }

                    override fun onResponse(call: Call<UserInfoBean>?, response: Response<UserInfoBean>?) {
                        when(response?.code()){
                            200 -> {
                                response.body()?.let {
                                    if (it.code == 1) {
                                        mLoginStatus.isLogin = true
                                        mLoginStatus.phone = editPhone.text.toString()
                                        mLoginStatus.password = editPassword.text.toString()
                                        // The token is Base64 of "id:1:token" with no line breaks;
                                        // for id 42 and token "abc", "42:1:abc" encodes to
                                        // "NDI6MTphYmM=". genTencentSig later sends it to the
                                        // server.
                                        mLoginStatus.token = Base64.encodeToString("${response.body()?.content?.id}:1:${response.body()?.content?.token!!}".toByteArray(), Base64.NO_WRAP)
                                        mLoginStatus.userInfo = response.body()?.content
                                        // Serializing the user info to the JSON cache and the
                                        // analytics sign-in run off the main thread.
                                        doAsync{
                                            mJsonCache.jsonUserInfo = Gson().toJson(mLoginStatus.userInfo)
                                            MobclickAgent.onProfileSignIn(mLoginStatus.userInfo?.id)
                                        }
                                        // On success the dialog is deliberately left showing,
                                        // because subscribeLogin continues the login with the IM
                                        // step.
                                        RxBus.post(Login())
                                        checkMessageCount()
                                    } else
                                        toast("登录失败").also { dismissProgressDialog() }
                                    // Returns from onResponse, so the toast below runs only when
                                    // the body is null.
                                    return
                                }
                                toast("登录失败").also { dismissProgressDialog() }
                            }
                            else -> {
                                toast("登录失败").also { dismissProgressDialog() }
                            }
                        }
                    }

                })
    }

    private fun login() {
        showProgressDialog()
        // Sends the field text as typed; the checks in the btnNext handler are the only validation
        // before this call.
        mRetrofitServiceHolder.mRetrofitService.login("${editPhone.text}", "${editPassword.text}")
                .enqueue(object : Callback<UserInfoBean>{
            override fun onFailure(call: Call<UserInfoBean>?, t: Throwable?) {
                toast("登录失败: ${t?.message}")
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<UserInfoBean>?, response: Response<UserInfoBean>?) {
                when(response?.code()){
                    200 -> {
                        response.body()?.let {
                            if (it.code == 1) {
                                mLoginStatus.isLogin = true
                                mLoginStatus.phone = editPhone.text.toString()
                                mLoginStatus.password = editPassword.text.toString()
                                mLoginStatus.token = Base64.encodeToString("${response.body()?.content?.id}:1:${response.body()?.content?.token!!}".toByteArray(), Base64.NO_WRAP)
                                mLoginStatus.userInfo = response.body()?.content
                                doAsync{
                                    mJsonCache.jsonUserInfo = Gson().toJson(mLoginStatus.userInfo)
                                    MobclickAgent.onProfileSignIn(mLoginStatus.userInfo?.id)
                                }
                                RxBus.post(Login())
                                checkMessageCount()
                            } else
                                toast("登录失败").also { dismissProgressDialog() }
                            return
                        }
                        toast("登录失败").also { dismissProgressDialog() }
                    }
                    else -> {
                        toast("登录失败").also { dismissProgressDialog() }
                    }
                }
            }

        })
    }

    /**
     * Switches to the main thread before handling the event, because the handler calls activity
     * methods and may start network calls. It relies on mLoginStatus.userInfo being set before
     * Login is posted.
     */
    private fun subscribeLogin() = RxBus.toFlowable(Login::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // JPush is set up only when the user's notificationSwitch is 1.
                if(mLoginStatus.userInfo!!.notificationSwitch == 1){
                    App.getInstance().initJPush()
                }
                // A blank or missing sig in the user meta means a signature must be requested from
                // the server first.
                if(mLoginStatus.userInfo!!.meta.sig.isNullOrBlank()){
                    genTencentSig()
                }else{
                    mLoginStatus.tencentSig = mLoginStatus.userInfo!!.meta.sig
                    loginTencentIM()
                }
            }

    /**
     * The Tls, friendship and group initializers run before loginIm, which reports back through
     * this activity's onSuccess or onError.
     */
    private fun loginTencentIM() {
        TlsBusiness.init(applicationContext)
        FriendshipEvent.getInstance().init()
        GroupEvent.getInstance().init()
        LoginBusiness.loginIm(mLoginStatus.userInfo!!.id, mLoginStatus.tencentSig, this)
    }

    /**
     * Final step of the login chain: it registers device push, configures offline push, then
     * replaces this screen with HomeActivity.
     */
    override fun onSuccess() {
        MessageEvent.getInstance()
        //小米推送
        val deviceMan = android.os.Build.MANUFACTURER
        // Xiaomi push is registered only from the main app process, as checked by shouldMiInit.
        // Huawei devices request a push token instead.
        if(deviceMan == "Xiaomi" && shouldMiInit()){
            MiPushClient.registerPush(applicationContext, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")
        }else if(deviceMan == "HUAWEI"){
            PushManager.requestToken(this)
        }

        // The Xiaomi push logger is installed whatever the manufacturer; it ignores the tag and
        // forwards messages to Log.d under this activity's TAG.
        val miPushLogger: LoggerInterface = object : LoggerInterface {
            override fun setTag(tag: String) {
            }

            override fun log(content: String, t: Throwable) {
                Log.d(TAG, content, t)
            }

            override fun log(content: String) {
                Log.d(TAG, content)
            }
        }
        Logger.setLogger(this, miPushLogger)
        //魅族推送
        if (MzSystemUtils.isBrandMeizu(applicationContext)) {
            // Checked separately from the manufacturer branch above, so it runs whenever the
            // library reports a Meizu device.
            com.meizu.cloud.pushsdk.PushManager.register(this, "YOUR_MEIZU_PUSH_APP_ID", "YOUR_MEIZU_PUSH_APP_KEY")
        }
        //离线推送设置
        val settings = TIMOfflinePushSettings()
        // Offline push is turned on, and one-to-one and group messages share the raw happy_ring
        // sound, addressed by an android.resource URI built from the package name and resource id.
        settings.setEnabled(true)
        settings.setC2cMsgRemindSound(Uri.parse("android.resource://$packageName/${R.raw.happy_ring}"))
        settings.setGroupMsgRemindSound(Uri.parse("android.resource://$packageName/${R.raw.happy_ring}"))
        TIMManager.getInstance().configOfflinePushSettings(settings)
        myLogger.d("imsdk env " + TIMManager.getInstance().env)
        dismissProgressDialog()
        toast("登录成功").also {
            startActivity<HomeActivity>()
            finish()
        }
    }

    /**
     * An IM login failure: code 6200 shows login_error_timeout, code 6208 opens a NotifyDialog
     * with kick_logout, and any other code shows the generic login_error. The activity stays open
     * in every case.
     */
    override fun onError(i: Int, s: String?) {
        dismissProgressDialog()
        myLogger.d("login error : code $i $s")

        when (i) {
            6200 -> {
                Toast.makeText(this@LoginActivity, getString(R.string.login_error_timeout), Toast.LENGTH_SHORT).show()
            }
            6208 -> {
                val dialog = NotifyDialog()
                dialog.show(getString(R.string.kick_logout), supportFragmentManager) { _, _ -> }
            }
            else -> {
                Toast.makeText(this@LoginActivity, getString(R.string.login_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns true only when a running process has this app's pid and a process name equal to the
     * package name, which means the code is running in the main process.
     */
    private fun shouldMiInit(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcessName = packageName
        val myPid = android.os.Process.myPid()
        for (info in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    /**
     * Requests an IM signature using the encoded token from the login step, and on body code 1
     * stores it and continues with loginTencentIM.
     */
    private fun genTencentSig(){
        showProgressDialog()
        mRetrofitServiceHolder.mRetrofitService.genTencentSig(mLoginStatus.token).enqueue(object : Callback<SimpleResponse>{
            override fun onFailure(call: Call<SimpleResponse>?, t: Throwable?) {
                toast("登录失败: ${t?.message}")
                dismissProgressDialog()
            }

            override fun onResponse(call: Call<SimpleResponse>?, response: Response<SimpleResponse>?) {
                when(response?.code()){
                    200 -> {
                        // Any other body code, including a missing body, counts as failure and
                        // dismisses the dialog.
                        if(response.body()?.code == 1) {
                            mLoginStatus.tencentSig = response.body()?.content!!
                            loginTencentIM()
                        } else {
                            toast("登录失败").also { dismissProgressDialog() }
                        }
                    }
                    else -> {
                        toast("登录失败").also { dismissProgressDialog() }
                    }
                }
            }

        })
    }
}
