/*
 * Requests the address list and forwards it to AddressView, with results and errors both arriving
 * on the Android main thread. The subscription is held in the shared CompositeDisposable until
 * unSubscribe clears it. Calling unSubscribe when the view is destroyed stops any pending response
 * from reaching it.
 */
package com.braroro.magicpotato.mvp.presenter.expand

import com.braroro.magicpotato.mvp.model.order.AddressListBean
import com.braroro.magicpotato.mvp.view.expand.AddressView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class AddressAddPresenter(val compositeDisposable: CompositeDisposable, val addressView: AddressView) {

    fun getAddressList(authentication: String) {
        // Work runs on the IO scheduler, while the observer below runs on the main thread because
        // of observeOn.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getAddressList(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<AddressListBean>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        // Any failure in the request or in parsing the response lands here as the
                        // Throwable.
                        addressView.showNetworkErrorAccountPayList(e)
                    }

                    override fun onNext(response: AddressListBean) {
                        addressView.getAddListSuccessful(response)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        // This disposes every tracked request without closing the container, so later calls still
        // work.
        compositeDisposable.clear()
    }
}
