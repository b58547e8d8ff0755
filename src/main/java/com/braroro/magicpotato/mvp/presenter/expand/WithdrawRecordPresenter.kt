/*
 * Loads withdraw records page by page, filtered by an optional status, and routes each page to a
 * WithDrawView. The two fetch methods send the same request and differ only in which view
 * callbacks receive the result, so the view can tell a first page from an appended one. Both run
 * on the IO scheduler, report on the Android main thread, and register in the shared
 * CompositeDisposable that unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.expand

import com.braroro.magicpotato.mvp.model.withdraw_record.WithdrawRecordList
import com.braroro.magicpotato.mvp.view.expand.WithDrawView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class WithdrawRecordPresenter(val compositeDisposable: CompositeDisposable, val withDrawView: WithDrawView) {

    /**
     * start and limit are passed to getWithDrawHistory unchanged; this presenter keeps no paging
     * state, so the caller must compute them for each page.
     */
    fun getWithdrawRecordList(authentication: String, status: String?, start: Int, limit: Int) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getWithDrawHistory(authentication, status, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WithdrawRecordList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        withDrawView.showNetworkErrorWithDraw(e)
                    }

                    override fun onNext(t: WithdrawRecordList) {
                        withDrawView.getWithDrawSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Sends the same request as getWithdrawRecordList; success goes to getMoreWithDrawSuccessful
     * and failure goes to showNetworkErrorMoreWithDraw.
     */
    fun getMoreWithdrawRecordList(authentication: String, status: String?, start: Int, limit: Int) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getWithDrawHistory(authentication, status, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WithdrawRecordList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        withDrawView.showNetworkErrorMoreWithDraw(e)
                    }

                    override fun onNext(t: WithdrawRecordList) {
                        withDrawView.getMoreWithDrawSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
