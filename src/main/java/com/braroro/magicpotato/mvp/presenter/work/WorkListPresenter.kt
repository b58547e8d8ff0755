/*
 * Fetches a page of a work list through the shared Retrofit service and hands it to a
 * WorkListView. Two entry points send the same request and differ only in which view callbacks
 * they reach: one for the first load, one for loading more. Each call builds its own
 * DisposableObserver, subscribes on the IO scheduler, delivers results on the Android main thread,
 * and registers the observer in the inherited mCompositeDisposable.
 */
package com.braroro.magicpotato.mvp.presenter.work

import android.annotation.SuppressLint
import com.braroro.magicpotato.mvp.model.work.WorkListBean
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.work.WorkListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

@Suppress("DEPRECATION")
class WorkListPresenter(val workListView: WorkListView) : BasePresenter() {
    @SuppressLint("CheckResult")
    fun getWorkList(
            authentication: String,
            id: String,
            available: Boolean,
            start: Int,
            limit: Int = 10
    ) {
        val disposableObserver = object : DisposableObserver<WorkListBean>() {
            // onComplete is empty, so any loading state has to be cleared in the success or error
            // callbacks.
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                // Failures go to the first-load error callback, which is kept apart from the
                // load-more one.
                workListView.showNetworkErrorWorkList(e)
            }

            override fun onNext(t: WorkListBean) {
                workListView.getWorkListSuccessful(t)
            }
        }
        mRetrofitServiceHolder.mRetrofitService.getWorkList(
                authentication,
                id,
                available,
                start,
                limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(disposableObserver)

        // subscribeWith returns the same observer, so adding this instance is all that is needed
        // to dispose the request later.
        mCompositeDisposable.add(disposableObserver)
    }

    @SuppressLint("CheckResult")
    fun getMoreWorkList(
            authentication: String,
            id: String,
            available: Boolean,
            start: Int,
            limit: Int = 10
    ) {
        val disposableObserver = object : DisposableObserver<WorkListBean>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                // Any error in the chain ends the stream here, so no onNext follows it.
                workListView.showNetworkErrorMoreWorkList(e)
            }

            override fun onNext(t: WorkListBean) {
                workListView.getMoreWorkListSuccessful(t)
            }
        }
        mRetrofitServiceHolder.mRetrofitService.getWorkList(
                authentication,
                id,
                available,
                start,
                limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(disposableObserver)

        mCompositeDisposable.add(disposableObserver)

    }
}
