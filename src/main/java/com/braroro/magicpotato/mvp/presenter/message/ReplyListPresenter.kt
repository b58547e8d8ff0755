/*
 * Pages through the user's replies and feeds each page to a ReplyListView. getReplyList and
 * getMoreReplyList send the same request and differ only in the view callbacks they use, which
 * lets the view treat a first load apart from a further page. Both are subscribed on the IO
 * scheduler, observed on the Android main thread, and added to the shared CompositeDisposable that
 * unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.message

import com.braroro.magicpotato.mvp.model.message.ReplyBeanList
import com.braroro.magicpotato.mvp.view.message.ReplyListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ReplyListPresenter(val compositeDisposable: CompositeDisposable, val replyListView: ReplyListView) {

    /**
     * start and limit go to the service unchanged; no paging position is stored here, so each call
     * must supply its own.
     */
    fun getReplyList(authentication: String, start: Int, limit: Int) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getReplyList(authentication, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ReplyBeanList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        replyListView.showNetworkErrorReplyList(e)
                    }

                    override fun onNext(t: ReplyBeanList) {
                        replyListView.getReplyListSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }


    /**
     * A failure here reports through showNetworkErrorMoreReplyList, which keeps it separate from
     * the error path of the first load.
     */
    fun getMoreReplyList(authentication: String, start: Int, limit: Int) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getReplyList(authentication, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ReplyBeanList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        replyListView.showNetworkErrorMoreReplyList(e)
                    }

                    override fun onNext(t: ReplyBeanList) {
                        replyListView.getMoreReplyListSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
