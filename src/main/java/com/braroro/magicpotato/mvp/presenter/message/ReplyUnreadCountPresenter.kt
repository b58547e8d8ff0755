/*
 * Asks the shared Retrofit service for the count of unread replies and hands the UnreadReplyCount
 * or the failure to a ReplyUnreadCountView. Only the authentication value is sent. The request
 * runs on the IO scheduler, its callbacks arrive on the Android main thread, and the subscription
 * is tracked in the supplied CompositeDisposable.
 */
package com.braroro.magicpotato.mvp.presenter.message

import com.braroro.magicpotato.mvp.model.message.UnreadReplyCount
import com.braroro.magicpotato.mvp.view.message.ReplyUnreadCountView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ReplyUnreadCountPresenter(val compositeDisposable: CompositeDisposable, val replyUnreadCountView: ReplyUnreadCountView) {

    fun getReplyUnreadCount(authentication: String) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getReplyUnreadCount(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<UnreadReplyCount>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        replyUnreadCountView.showNetworkErrorUnreadReplyCount(e)
                    }

                    override fun onNext(t: UnreadReplyCount) {
                        replyUnreadCountView.getUnreadReplyCountSuccessful(t)
                    }
                })
        // Each call adds a new disposable, so repeated requests all stay cancellable by one
        // unSubscribe.
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
