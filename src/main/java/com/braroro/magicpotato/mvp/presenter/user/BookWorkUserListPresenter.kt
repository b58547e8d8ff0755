/*
 * Loads a user's book-work list from the shared Retrofit service through RxJava and passes the
 * result or the failure to a BookWorkUserListView. Both fetch methods make the same service call
 * with the same arguments. They differ only in which pair of view callbacks receives the outcome,
 * so the view can tell a first load from a load of more items. Every subscription goes into the
 * constructor's CompositeDisposable, and unSubscribe clears it so that no later callback reaches
 * the view.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.user.bookwork.BookWorkUserList
import com.braroro.magicpotato.mvp.view.user.BookWorkUserListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder.mRetrofitService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * The composite comes from the caller and may be shared with other presenters, so clearing it here
 * also cancels any requests they added to it.
 */
class BookWorkUserListPresenter(val compositeDisposable: CompositeDisposable, val bookWorkUserListView: BookWorkUserListView) {


    fun getBookWorkUserList(authentication: String, id: String, start: Int = 0, limit: Int = 10) {

        // The request runs on an IO thread and its callbacks arrive on the Android main thread, so
        // the view methods may touch the UI directly; subscribeWith returns the observer itself,
        // which is the Disposable kept below.
        val disposable =
                mRetrofitService.getUserBookWorkList(authentication, id, start, limit)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<BookWorkUserList>() {
                            // Completion does nothing, so the view learns of success only through
                            // onNext.
                            override fun onComplete() {

                            }

                            override fun onError(e: Throwable) {
                                bookWorkUserListView.showNetworkErrorBookWorkUserList(e)
                            }

                            override fun onNext(response: BookWorkUserList) {
                                bookWorkUserListView.getBookWorkUserListSuccessful(response)
                            }
                        })


        /**
         * 添加一个请求
         */
        compositeDisposable.add(disposable)


    }


    /**
     * With the defaults this sends exactly what getBookWorkUserList sends with its defaults, start
     * 0 and limit 10, because both values pass through unchanged.
     */
    fun getMoreBookWorkUserList(authentication: String, id: String, start: Int = 0, limit: Int = 10) {
        val disposable =
                mRetrofitService.getUserBookWorkList(authentication, id, start, limit)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<BookWorkUserList>() {
                            override fun onComplete() {

                            }

                            override fun onError(e: Throwable) {
                                bookWorkUserListView.showNetworkErrorMoreBookWorkUserList(e)
                            }

                            override fun onNext(response: BookWorkUserList) {
                                bookWorkUserListView.getMoreBookWorkUserListSuccessful(response)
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
        // clear disposes every added request, including finished ones that stayed in the
        // composite, and empties it while leaving it usable, so the fetch methods still work after
        // this call.
        compositeDisposable.clear()
    }


}
