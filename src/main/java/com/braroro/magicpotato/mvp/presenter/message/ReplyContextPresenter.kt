/*
 * Fetches the reply context for one id and passes the ReplyContextList or the error to a
 * ReplyContextView. The request runs on the IO scheduler, callbacks arrive on the Android main
 * thread, and the subscription is kept in the supplied CompositeDisposable so that unSubscribe can
 * drop it.
 */
package com.braroro.magicpotato.mvp.presenter.message

import com.braroro.magicpotato.mvp.model.message.ReplyContextList
import com.braroro.magicpotato.mvp.view.message.ReplyContextView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ReplyContextPresenter(val compositeDisposable: CompositeDisposable, val replyContextListView: ReplyContextView) {

    fun getReplyContextList(authentication: String, id: String) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getReplyContextList(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ReplyContextList>() {
                    // Completion is ignored, so the view hears only about the delivered list or an
                    // error.
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        replyContextListView.showNetworkErrorReplyContextList(e)
                    }

                    override fun onNext(t: ReplyContextList) {
                        replyContextListView.getReplyContextListSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Because clear is used rather than dispose, the same presenter can issue getReplyContextList
     * again after this call.
     */
    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
