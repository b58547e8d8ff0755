/*
 * Fetches the current user's starred book-work list in pages and passes the outcome to a
 * MyStarBookWorkListView. Both fetch methods make the same service call with start and limit
 * unchanged. They differ only in the view callbacks they use, first-load or load-more. Every
 * subscription is kept in the constructor's CompositeDisposable, and unSubscribe cancels them all.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.user.bookwork.BookWorkMineList
import com.braroro.magicpotato.mvp.view.user.MyStarBookWorkListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder.mRetrofitService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * The composite is owned by the caller, so clearing it here also cancels anything other code added
 * to it.
 */
class MyStarBookWorkListPresenter(val compositeDisposable: CompositeDisposable, val myStarBookWorkListView: MyStarBookWorkListView) {

    /**
     * 获取
     */
    fun getMyStarBookList(authentication: String, start: Int = 0, limit: Int = 10) {
        // The request runs on an IO thread and the callbacks run on the main thread, so the view
        // may update the UI inside them.
        val disposable =
                mRetrofitService.getMyStarBookWorkList(authentication, start, limit)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<BookWorkMineList>() {
                            // onNext alone reports success, so nothing is needed on completion.
                            override fun onComplete() {

                            }

                            override fun onError(e: Throwable) {
                                myStarBookWorkListView.showNetworkErrorMyStarBookWorkList(e)
                            }

                            override fun onNext(response: BookWorkMineList) {
                                myStarBookWorkListView.getMyStarBookWorkListSuccessful(response)
                            }
                        })


        /**
         * 添加一个请求
         */
        compositeDisposable.add(disposable)


    }


    /**
     * 获取
     */
    fun getMoreMyStarBookList(authentication: String, start: Int = 0, limit: Int = 10) {
        // With the defaults, start 0 and limit 10, this sends the same request as
        // getMyStarBookList, so the caller must pass the start of the page it wants.
        val disposable =
                mRetrofitService.getMyStarBookWorkList(authentication, start, limit)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<BookWorkMineList>() {
                            // Completion is ignored here as well; the view hears only of data or
                            // errors.
                            override fun onComplete() {
                            }

                            override fun onError(e: Throwable) {
                                myStarBookWorkListView.showNetworkErrorMoreMyStarBookWorkList(e)
                            }

                            override fun onNext(response: BookWorkMineList) {
                                myStarBookWorkListView.getMoreMyStarBookWorkListSuccessful(response)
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
        // clear disposes every request added by either fetch method, including finished ones, and
        // leaves the composite ready for new requests.
        compositeDisposable.clear()
    }

}
