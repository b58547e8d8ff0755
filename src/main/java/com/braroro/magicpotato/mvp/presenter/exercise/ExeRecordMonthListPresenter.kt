/*
 * Loads exercise records between a begin and end time and routes them to an
 * ExeRecordMonthListView. Both fetch methods make the same service call with the same arguments
 * and differ only in which view callbacks they report to, so the view can tell a first load from
 * an appended one. Each subscription runs on the IO scheduler, delivers on the main thread and
 * stays in the caller's CompositeDisposable until unSubscribe clears it.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExeRecordMonthListBean
import com.braroro.magicpotato.mvp.view.exercise.ExeRecordMonthListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExeRecordMonthListPresenter(val compositeDisposable: CompositeDisposable, val exeRecordMonthListView: ExeRecordMonthListView) {
    /**
     * beginTime and endTime are forwarded exactly as given; this method checks neither their
     * format nor their order.
     */
    fun getExeRecordMonthList(authentication: String, beginTime: String, endTime: String) {
        val d = mRetrofitServiceHolder.mRetrofitService.getExeRecord(authentication, beginTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExeRecordMonthListBean>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        exeRecordMonthListView.showNetworkErrorRecordMonthList(e)
                    }


                    override fun onNext(response: ExeRecordMonthListBean) {
                        exeRecordMonthListView.getRecordMonthListSuccessful(response)
                    }

                })
        compositeDisposable.add(d)
    }

    /**
     * Same request as getExeRecordMonthList, but success and failure go to the view's more-list
     * callbacks instead.
     */
    fun getMoreExeRecordMonthList(authentication: String, beginTime: String, endTime: String) {
        val d = mRetrofitServiceHolder.mRetrofitService.getExeRecord(authentication, beginTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExeRecordMonthListBean>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        exeRecordMonthListView.showNetworkErrorMoreRecordMonthList(e)
                    }


                    override fun onNext(response: ExeRecordMonthListBean) {
                        exeRecordMonthListView.getMoreRecordMonthListSuccessful(response)
                    }

                })
        compositeDisposable.add(d)
    }

    fun unSubscribe() {
        // Once clear runs, a response arriving later reaches none of the view callbacks, and the
        // container can still take new requests.
        compositeDisposable.clear()
    }
}
