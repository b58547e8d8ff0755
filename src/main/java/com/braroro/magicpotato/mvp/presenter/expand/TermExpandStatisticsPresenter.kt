/*
 * Loads paged expand statistics for TermExpandStatisticsView, with a separate path for the first
 * page and for later pages. getExpandStatistics and getMoreExpandStatistics send the same request,
 * but each reports to its own pair of success and error callbacks. All callbacks run on the
 * Android main thread. Every subscription is added to the shared CompositeDisposable so that
 * unSubscribe can cancel whatever is still pending.
 */
package com.braroro.magicpotato.mvp.presenter.expand

import com.braroro.magicpotato.mvp.model.expand_statistics.ExpandStatisticsList
import com.braroro.magicpotato.mvp.view.expand.TermExpandStatisticsView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class TermExpandStatisticsPresenter(val compositeDisposable: CompositeDisposable, val expandStatisticsView: TermExpandStatisticsView) {
    /**
     * type may be null and is forwarded as is, while start and limit set which page the service
     * returns; results go to the first-load callbacks.
     */
    fun getExpandStatistics(authentication: String, type: Int?, start: Int, limit: Int) {
        // The service call runs on the IO pool, and the observer runs on the main thread.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getExpandStatistics(authentication, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExpandStatisticsList>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        // Errors from the first load have their own handler, kept apart from
                        // load-more failures.
                        expandStatisticsView.showNetworkErrorExpandStatistics(e)
                    }

                    override fun onNext(response: ExpandStatisticsList) {
                        expandStatisticsView.getExpandStatisticsSuccessful(response)
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * The arguments and the endpoint match getExpandStatistics; the only difference is that the
     * response goes to the load-more callbacks, so the view can append rather than replace.
     */
    fun getMoreExpandStatistics(authentication: String, type: Int?, start: Int, limit: Int) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getExpandStatistics(authentication, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExpandStatisticsList>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        // Only a failed load-more request calls this handler, so the data already
                        // shown is left for the view to keep.
                        expandStatisticsView.showNetworkErrorMoreExpandStatistics(e)
                    }

                    override fun onNext(response: ExpandStatisticsList) {
                        expandStatisticsView.getMoreExpandStatisticsSuccessful(response)
                    }
                })
        // Nothing stops a second load-more while one is pending, and both would report back
        // independently.
        compositeDisposable.add(disposable)
    }

    fun unSubscribe(){
        // Disposing the pending requests here stops late responses, and the container stays usable
        // for future calls.
        compositeDisposable.clear()
    }
}
