/*
 * Fetches the address list for an address screen and hands the response or the error to
 * AddressView on the main thread. Each getAddressList call adds its subscription to the
 * caller-supplied CompositeDisposable. unSubscribe cancels whatever is still pending, so it
 * belongs in the view's teardown.
 */
package com.braroro.magicpotato.mvp.presenter.expand

import com.braroro.magicpotato.mvp.model.order.AddressListBean
import com.braroro.magicpotato.mvp.view.expand.AddressView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class AddressPresenter(val compositeDisposable: CompositeDisposable, val addressView: AddressView) {

    fun getAddressList(authentication: String) {
        // subscribeOn moves the network call to the IO pool, and observeOn brings the results back
        // to the main thread for the view.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getAddressList(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<AddressListBean>() {
                    // Nothing happens on completion, so the view learns of success only through
                    // onNext.
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        addressView.showNetworkErrorAccountPayList(e)
                    }

                    override fun onNext(response: AddressListBean) {
                        addressView.getAddListSuccessful(response)
                    }
                })
        // Tracking the disposable here is what allows unSubscribe to cancel a request that is
        // still in flight.
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
