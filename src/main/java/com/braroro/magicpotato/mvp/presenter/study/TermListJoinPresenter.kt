/*
 * Fetches the term list the user has joined, for a TermListJoinView. The request runs on the IO
 * scheduler, and its result reaches the view on the main thread as getTermJoinListSuccessful, or
 * as showNetworkErrorTermJoinList on failure. The subscription goes into the caller's
 * CompositeDisposable, which unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.study

import com.braroro.magicpotato.mvp.model.term.TermBeanList
import com.braroro.magicpotato.mvp.view.study.TermListJoinView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class TermListJoinPresenter(val compositeDisposable: CompositeDisposable, val termListJoinView: TermListJoinView) {

    fun getJoinTermList(authentication: String, userId: String?, type: Int?) {
        // userId and type may be null and are passed to the service as they are.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getJoinTermList(authentication, userId, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<TermBeanList>() {
                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    termListJoinView.showNetworkErrorTermJoinList(e)
                }

                override fun onNext(response: TermBeanList) {
                    termListJoinView.getTermJoinListSuccessful(response)
                }
            })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
