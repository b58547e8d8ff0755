/*
 * Loads watch history for a type, start and limit from the shared Retrofit service and passes the
 * outcome to a HistoryWatchView. The two fetch methods make the same call. One reports to the
 * first-load callbacks and the other to the load-more callbacks, so the view decides how to merge
 * the results. Each subscription is added to the caller's CompositeDisposable until unSubscribe
 * clears it.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.user.watch_history.WatchHistoryList
import com.braroro.magicpotato.mvp.view.user.HistoryWatchView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder.mRetrofitService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * The composite comes from the caller, so its owner controls its lifetime, and other presenters
 * may share it.
 */
class HistoryWatchPresenter(val compositeDisposable: CompositeDisposable, val historyWatchView: HistoryWatchView) {


    /**
     * type is nullable here and is passed unchanged to the service, whereas getMoreHistoryWatch
     * takes a non-null Int.
     */
    fun getHistoryWatch(authentication: String, type: Int?, start: Int, limit: Int) {

        // subscribeOn moves the request off the main thread, and observeOn brings the callbacks
        // back to it so the view can update widgets.
        val disposable =
                mRetrofitService.getHistoryWatch(authentication, type, start, limit)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<WatchHistoryList>() {
                            override fun onComplete() {

                            }

                            override fun onError(e: Throwable) {
                                historyWatchView.showNetworkErrorHistoryWatch(e)
                            }

                            override fun onNext(response: WatchHistoryList) {
                                historyWatchView.getHistoryWatchSuccessful(response)
                            }
                        })
        /**
         * 添加一个请求
         */
        compositeDisposable.add(disposable)

    }


    /**
     * The call is the same as getHistoryWatch; the start and limit given by the caller go to the
     * service unchanged, so any paging is the caller's job.
     */
    fun getMoreHistoryWatch(authentication: String, type: Int, start: Int, limit: Int) {

        val disposable =
                mRetrofitService.getHistoryWatch(authentication, type, start, limit)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<WatchHistoryList>() {
                            override fun onComplete() {

                            }

                            // A failure here goes to the load-more error callback, so the view can
                            // keep the items it already shows.
                            override fun onError(e: Throwable) {
                                historyWatchView.showNetworkErrorMoreHistoryWatch(e)
                            }

                            override fun onNext(response: WatchHistoryList) {
                                historyWatchView.getMoreHistoryWatchSuccessful(response)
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
        // Finished requests stay in the composite until this clear disposes and removes them all;
        // the composite stays usable afterwards.
        compositeDisposable.clear()
    }
}
