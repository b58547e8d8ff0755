/*
 * Fetches the account list for the account-pay screen and delivers it to AccountPayView.
 * getAccountPayList starts a request off the main thread and registers its subscription in the
 * CompositeDisposable passed in by the owner. unSubscribe clears that container, so the owner
 * should call it when the view is torn down.
 */
package com.braroro.magicpotato.mvp.presenter.expand

import com.braroro.magicpotato.mvp.model.account_pay.AccountPayBeanList
import com.braroro.magicpotato.mvp.view.expand.AccountPayView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class AccountPayPresenter(val compositeDisposable: CompositeDisposable, val accountPayView: AccountPayView) {
    fun getAccountPayList(authentication: String) {
        // subscribeWith returns the observer itself as a Disposable, which is what lets the next
        // line track it.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getAccountList(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<AccountPayBeanList>() {
                    override fun onComplete() {

                    }

                    // onError is terminal, so after it fires this observer gets neither onNext nor
                    // onComplete.
                    override fun onError(e: Throwable) {
                        accountPayView.showNetworkErrorAccountPayList(e)
                    }

                    override fun onNext(response: AccountPayBeanList) {
                        accountPayView.getAccountPayListSuccessful(response)
                    }
                })
        // Each call adds another entry, so repeated calls run in parallel and all of them are
        // cancelled together by unSubscribe.
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
