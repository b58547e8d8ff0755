/*
 * Drives the splash screen: a short countdown timer, login by phone and password or by unionid,
 * and loading the system options. Network calls subscribe on IO and report on the main thread
 * through CustomerDisposable's onNetSuccess and onNetError. A successful login fills the global
 * mLoginStatus and its Base64 token at once, while the user info, the JSON cache and the analytics
 * sign-in are written later on a background thread. Every subscription, the timer included, goes
 * into the shared CompositeDisposable, which unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.user

import android.util.Base64
import com.google.gson.Gson
import com.braroro.magicpotato.mvp.model.system.Options
import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.mvp.view.user.SplashView
import com.braroro.magicpotato.network.CustomerDisposable
import com.braroro.magicpotato.singleton.mJsonCache
import com.braroro.magicpotato.singleton.mLoginStatus
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import com.braroro.magicpotato.singleton.mSystemOptions
import com.umeng.analytics.MobclickAgent
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.doAsync
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.util.concurrent.TimeUnit

/**
 * SplashView对应的mvp的p层
 */
class SplashPresenter(val compositeDisposable: CompositeDisposable,
                      val splashView: SplashView) {

    // 计时器
    fun timer() {
        // This is kept so onComplete can cancel. The timer is also added to compositeDisposable, so
        // unSubscribe stops it.
        var subscription: Subscription? = null
        // take(count) passes ticks 0 and 1. Because interval starts at 0 and ticks every second,
        // the second tick arrives after about one second and completes the stream, so timerEnd
        // fires roughly one second after timerStart. The map turns the ticks into 2 and 1, which
        // onNext ignores.
        val count: Long = 2
        Flowable.interval(0, 1, TimeUnit.SECONDS) //每秒发送一次事件
                .onBackpressureBuffer()
                .take(count)
                .map { aLong: Long? -> count - aLong!! }
                .observeOn(AndroidSchedulers.mainThread()) // 切回到主线程处理
                .subscribe(object : Subscriber<Long?> {
                    override fun onSubscribe(s: Subscription?) {
                        splashView.timerStart()
                        subscription = s
                        // Wrapping the subscription lets compositeDisposable.clear cancel the
                        // countdown early.
                        s?.let { compositeDisposable.add(Disposables.fromSubscription(it)) }
                        // A plain Subscriber receives nothing until it requests items, so this
                        // asks for all of them.
                        subscription?.request(Long.MAX_VALUE)//设置请求事件为无限长
                    }

                    override fun onNext(aLong: Long?) {}
                    override fun onComplete() { // 当事件数量等于count时结束计时
                        splashView.timerEnd()
                        subscription?.cancel()
                    }

                    override fun onError(t: Throwable?) {
                        // Errors are only logged, and timerEnd is not called on this path.
                        t?.printStackTrace()
                    }
                })
    }

    // 登陆方法
    fun login(phone: String, pwd: String) {
        // Phone and password are sent along with the literal "1"; the outcome arrives through
        // onNetSuccess or onNetError below.
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .loginObservable(phone, pwd, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CustomerDisposable<UserInfoBean>() {
                    override fun onNetError() {
                        splashView.loginError()
                    }

                    override fun onNetSuccess(data: UserInfoBean) {
                        mLoginStatus.isLogin = true
                        mLoginStatus.phone = phone
                        mLoginStatus.password = pwd
                        // 将用户id和token拼接后Base64编码,用于标记用户的身份
                        mLoginStatus.token = Base64.encodeToString(("${data.content?.id}:1:${data.content?.token!!}").toByteArray(), Base64.NO_WRAP)
                        // These writes run on a background thread, so loginSuccess below can run
                        // before mLoginStatus.userInfo and the cached JSON are set; the view
                        // receives data directly instead.
                        doAsync {
                            mLoginStatus.userInfo = data.content
                            mJsonCache.jsonUserInfo = Gson().toJson(data.content)
                            MobclickAgent.onProfileSignIn(mLoginStatus.userInfo?.id)
                        }
                        splashView.loginSuccess(data)
                    }
                })
        // 添加到订阅列表中
        compositeDisposable.add(disposable)
    }

    //微信登陆
    fun login(unionid: String) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .loginObservable(unionid, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CustomerDisposable<UserInfoBean>() {
                    override fun onNetError() {
                        splashView.loginError()
                    }

                    override fun onNetSuccess(data: UserInfoBean) {
                        mLoginStatus.isLogin = true
                        // Only the unionid is stored here; phone and password in mLoginStatus are
                        // left as they were.
                        mLoginStatus.unionid = unionid
                        // 将用户id和token拼接后Base64编码,用于标记用户的身份
                        mLoginStatus.token = Base64.encodeToString(("${data.content?.id}:1:${data.content?.token!!}").toByteArray(), Base64.NO_WRAP)
                        doAsync {
                            mLoginStatus.userInfo = data.content
                            mJsonCache.jsonUserInfo = Gson().toJson(data.content)
                            MobclickAgent.onProfileSignIn(mLoginStatus.userInfo?.id)
                        }
                        splashView.loginSuccess(data)
                    }
                })
        // 添加到订阅列表中
        compositeDisposable.add(disposable)
    }

    // 获取系统配置
    fun getOptions() {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getOptions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CustomerDisposable<Options>() {
                    override fun onNetError() {
                        splashView.getSystemError()
                    }

                    override fun onNetSuccess(data: Options) {
                        // As in login, getSystemSuccess may run before mSystemOptions.options is
                        // filled, so it is handed the data itself.
                        doAsync {
                            mSystemOptions.options = data.content
                            mJsonCache.jsonSystemOptions = Gson().toJson(data.content)
                        }
                        splashView.getSystemSuccess(data)
                    }
                })
        // 添加到订阅列表中
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        // Cancels the timer, any login and the options request still running, and keeps the
        // container reusable.
        compositeDisposable.clear()
    }
}
