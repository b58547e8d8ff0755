/*
 * Loads the details of one term through the shared Retrofit service and passes the outcome to a
 * TermDetailsView. The network call runs on the IO scheduler and the view callbacks run on the
 * main thread. The injected CompositeDisposable holds each request so that unSubscribe can cancel
 * it.
 */
package com.braroro.magicpotato.mvp.presenter.course

import com.braroro.magicpotato.mvp.model.term.TermDetails
import com.braroro.magicpotato.mvp.view.course.TermDetailsView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class TermDetailsPresenter(val compositeDisposable: CompositeDisposable, val termDetailsView: TermDetailsView) {

    /**
     * id may be null and goes to the service unchanged. A failure is passed to
     * showNetworkErrorTermDetails and is not thrown to the caller.
     */
    fun getTermDetails(authentication: String, id: String?) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getTermDetails(authentication, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<TermDetails>() {
                // Completion is ignored, because the details reach the view only through onNext.
                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    termDetailsView.showNetworkErrorTermDetails(e)
                }

                override fun onNext(response: TermDetails) {
                    termDetailsView.getTermDetailsSuccessful(response)
                }
            })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        // Disposing through clear keeps the composite usable, so the presenter can issue new
        // requests after this call.
        compositeDisposable.clear()
    }
}
