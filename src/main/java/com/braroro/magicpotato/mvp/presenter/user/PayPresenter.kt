/*
 * Requests an order's payment parameters from the backend, either for WeChat Pay or for Alipay,
 * and passes the result or the error to the PayView. Each request subscribes on the IO scheduler
 * and delivers on the main thread. Its disposable joins the CompositeDisposable supplied by the
 * caller, so unSubscribe stops callbacks from reaching the view once it goes away.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.pay.AliPayParamsSimple
import com.braroro.magicpotato.mvp.model.pay.WeChatPayParamsSimple
import com.braroro.magicpotato.mvp.view.user.PayView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * PayView对应的mvp的p层
 */
class PayPresenter(val compositeDisposable: CompositeDisposable,
                   val payView: PayView) {

    // 获取微信支付参数
    fun getWeChatPayparams(authentication: String, id: String?) {
        // authentication and the nullable order id are forwarded exactly as given; a null id is
        // not checked here.
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getOrderWeChatPayParams(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WeChatPayParamsSimple>() {
                    // Nothing is done on completion because the result is already handled in
                    // onNext.
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        payView.showNetworkErrorWeChatPayParams(e)
                    }

                    override fun onNext(response: WeChatPayParamsSimple) {
                        payView.getWeChatPayParamsSuccessful(response)
                    }
                })
        // Tracking the disposable here is what lets unSubscribe cancel a request that is still in
        // flight.
        compositeDisposable.add(disposable)
    }

    // 获取支付宝支付参数
    fun getAliPayParams(authentication: String, id: String?) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getOrderAliPayParams(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<AliPayParamsSimple>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        payView.showNetworkErrorAliPayParams(e)
                    }

                    override fun onNext(response: AliPayParamsSimple) {
                        payView.getAliPayParamsSuccessful(response)
                    }
                })
        compositeDisposable.add(disposable)
    }

    // 解除订阅
    fun unSubscribe() {
        // clear disposes every tracked request but leaves the container usable, so the presenter
        // can still issue new requests afterwards.
        compositeDisposable.clear()
    }
}
