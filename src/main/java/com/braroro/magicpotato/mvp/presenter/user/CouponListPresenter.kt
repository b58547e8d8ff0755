/*
 * Fetches the coupon list for an authentication value and reports the result or the failure to a
 * CouponsView on the main thread. The subscription is kept in the caller's CompositeDisposable,
 * and unSubscribe clears that composite to stop delivery.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.coupon.CouponBeanList
import com.braroro.magicpotato.mvp.view.user.CouponsView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder.mRetrofitService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class CouponListPresenter(val compositeDisposable: CompositeDisposable, val couponsView: CouponsView) {


    fun getCouponList(authentication: String) {

        // Work runs on an IO thread and the callbacks run on the main thread; after onError,
        // onNext is not called again for this request.
        val disposable =
                mRetrofitService.getCoupons(authentication)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<CouponBeanList>() {
                            // Success is reported only through onNext, so completion is left
                            // empty.
                            override fun onComplete() {

                            }

                            override fun onError(e: Throwable) {
                                couponsView.showNetworkErrorCouponBeanList(e)
                            }

                            override fun onNext(response: CouponBeanList) {
                                couponsView.getCouponBeanListSuccessful(response)
                            }
                        })
        /**
         * 添加一个请求
         */
        compositeDisposable.add(disposable)

    }

    /*
     * 取消所有请求
     */
    fun unSubscribe() {
        // clear leaves the composite reusable, so getCouponList can be called again afterwards.
        compositeDisposable.clear()
    }

}
