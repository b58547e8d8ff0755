/*
 * Fetches paged per-person statistics and routes the result to one of two pairs of
 * TermExpandStatisticsPersonView callbacks. Both fetch methods hit the same service endpoint with
 * the same arguments, and they differ only in which success and error callbacks fire. That
 * difference lets the view tell a first load apart from a load-more request and handle each page
 * on its own. All subscriptions share one CompositeDisposable, which unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.expand

import com.braroro.magicpotato.mvp.model.expand_statistics.ExpandStatisticsPersonList
import com.braroro.magicpotato.mvp.view.expand.TermExpandStatisticsPersonView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class TermExpandStatisticsPersonPresenter(val compositeDisposable: CompositeDisposable, val expandStatisticsPersonView: TermExpandStatisticsPersonView) {

    /**
     * id and type are nullable and passed through untouched, as are the paging values start and
     * limit; this method reports to the first-load callbacks.
     */
    fun getExpandStatisticsPerson(authentication: String, id: String?, type: Int?, start: Int, limit: Int) {
        // The call runs on the IO scheduler, and observeOn delivers the result on the main thread.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getExpandStatisticsPerson(authentication, id, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExpandStatisticsPersonList>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        // A failure on a first load is reported separately from a load-more
                        // failure, so the view can react to each in its own way.
                        expandStatisticsPersonView.showNetworkErrorExpandPersonStatistics(e)
                    }

                    override fun onNext(response: ExpandStatisticsPersonList) {
                        expandStatisticsPersonView.getExpandStatisticsPersonSuccessful(response)
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * The request is identical to getExpandStatisticsPerson; only the callbacks differ, so the
     * caller must pass the start value of the page it wants next.
     */
    fun getMoreExpandStatisticsPerson(authentication: String, id: String?, type: Int?, start: Int, limit: Int) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getExpandStatisticsPerson(authentication, id, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExpandStatisticsPersonList>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        // Only a failed load-more request reaches this handler, so an error here
                        // does not touch the first-load error path.
                        expandStatisticsPersonView.showNetworkErrorMoreExpandPersonStatistics(e)
                    }

                    override fun onNext(response: ExpandStatisticsPersonList) {
                        expandStatisticsPersonView.getMoreExpandStatisticsPersonSuccessful(response)
                    }
                })
        // A first load and a load-more can be in flight together, and their responses are not
        // ordered against each other.
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        // clear cancels both kinds of request at once and leaves the container ready for new
        // calls.
        compositeDisposable.clear()
    }
}
