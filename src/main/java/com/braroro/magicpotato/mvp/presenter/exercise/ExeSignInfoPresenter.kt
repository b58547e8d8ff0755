/*
 * Requests exercise sign info for an authentication string and reports the result or the error to
 * an ExeSignInfoView on the Android main thread. The network work runs on the IO scheduler, and
 * the subscription is stored in the caller's CompositeDisposable, which unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExeSignInfo
import com.braroro.magicpotato.mvp.view.exercise.ExeSignInfoView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExeSignInfoPresenter(val compositeDisposable: CompositeDisposable , val exeSignInfoView: ExeSignInfoView){
    fun getExeSignInfo(authentication: String) {
        val d = mRetrofitServiceHolder.mRetrofitService.getExeSignInfo(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExeSignInfo>() {
                    // A completion with no item leaves the view without any callback.
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        exeSignInfoView.showNetworkErrorExeSignInfo(e)
                    }

                    override fun onNext(response: ExeSignInfo) {
                        exeSignInfoView.getExeSignInfoSuccessful(response)
                    }
                })
        // If the disposable were not added here, unSubscribe could not cancel this request.
        compositeDisposable.add(d)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
