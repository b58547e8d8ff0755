/*
 * Loads the bank list for the account-add screen and passes either the response or the failure to
 * AccountAddView. getBankList starts one request and parks its subscription in the shared
 * CompositeDisposable. The owner must call unSubscribe when the view goes away so that no late
 * callback reaches it.
 */
package com.braroro.magicpotato.mvp.presenter.expand

import com.braroro.magicpotato.mvp.model.account_pay.BankBeanList
import com.braroro.magicpotato.mvp.view.expand.AccountAddView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class AccountAddPresenter(val compositeDisposable: CompositeDisposable, val accountPayView: AccountAddView) {

    fun getBankList(authentication: String) {
        // The request runs on the IO scheduler, and observeOn hands every callback to the Android
        // main thread so the view can update widgets directly.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getBankList(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BankBeanList>() {
                    // Completion does nothing here, so a stream that ends without any onNext
                    // leaves the view with no callback at all.
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        accountPayView.showNetworkErrorAccountPayList(e)
                    }

                    override fun onNext(response: BankBeanList) {
                        accountPayView.getBankListSuccessful(response)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        // clear disposes the pending request but keeps the container usable, so getBankList can be
        // called again afterwards.
        compositeDisposable.clear()
    }
}
