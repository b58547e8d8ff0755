/*
 * Fetches an exercise record count for an authentication string and hands it to an
 * ExeRecordCountView. The request is subscribed on the IO scheduler and observed on the Android
 * main thread, and its disposable is kept in the supplied CompositeDisposable so unSubscribe can
 * cancel it.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExeRecordCount
import com.braroro.magicpotato.mvp.view.exercise.ExeRecordCountView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExeRecordCountPresenter(val compositeDisposable: CompositeDisposable, val exeRecordCountView: ExeRecordCountView) {
    fun getExeRecordCount(authentication: String) {
        val d = mRetrofitServiceHolder.mRetrofitService.getExeRecordCount(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExeRecordCount>() {
                    // Left empty, so the view is updated only from onNext or onError.
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        exeRecordCountView.showNetworkErrorExeRecordCount(e)
                    }

                    override fun onNext(response: ExeRecordCount) {
                        exeRecordCountView.getExeRecordCountSuccessful(response)
                    }
                })
        compositeDisposable.add(d)
    }

    fun unSubscribe() {
        // The container belongs to the caller, so clear also disposes anything else the caller
        // added to it.
        compositeDisposable.clear()
    }
}
