/*
 * Loads the poster list and reports it to PosterView, running the request on the IO scheduler and
 * the callbacks on the main thread. The subscription is stored in the CompositeDisposable supplied
 * by the owner. The owner is expected to call unSubscribe before the view is gone.
 */
package com.braroro.magicpotato.mvp.presenter.expand

import com.braroro.magicpotato.mvp.model.poster.PosterBeanList
import com.braroro.magicpotato.mvp.view.expand.PosterView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class PosterPresenter(val compositeDisposable: CompositeDisposable, val posterView: PosterView) {

    fun getPosterList(authentication: String) {
        // The authentication value is passed to the service unchanged.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getPosterList(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<PosterBeanList>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        // Errors go to the view's own poster error handler, and the stream ends
                        // after this call.
                        posterView.showNetworkErrorPoster(e)
                    }

                    override fun onNext(response: PosterBeanList) {
                        posterView.getPosterSuccessful(response)
                    }
                })
        // Every call is tracked, so overlapping calls each produce their own callback, in whatever
        // order the responses arrive.
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
