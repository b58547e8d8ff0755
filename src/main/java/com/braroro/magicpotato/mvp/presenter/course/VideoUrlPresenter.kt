/*
 * Requests a video URL through the shared Retrofit service and passes the SimpleResponse to a
 * VideoUrlView. The call runs off the main thread on the IO scheduler, and its result or error is
 * delivered on the Android main thread. Subscriptions go into the injected CompositeDisposable, so
 * unSubscribe can drop any that are pending.
 */
package com.braroro.magicpotato.mvp.presenter.course

import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.view.course.VideoUrlView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class VideoUrlPresenter(val compositeDisposable: CompositeDisposable, val videoUrlView: VideoUrlView) {

    /**
     * The nullable id goes straight to the service. Errors reach the view through
     * showNetworkErrorVideoUrl and are not thrown.
     */
    fun getVideoUrl(authentication: String, id: String?) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getVideoUrl(authentication, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<SimpleResponse>() {
                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    videoUrlView.showNetworkErrorVideoUrl(e)
                }

                override fun onNext(response: SimpleResponse) {
                    videoUrlView.getVideoUrlSuccessful(response)
                }
            })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        // clear cancels pending requests but leaves the composite open for later calls to
        // getVideoUrl.
        compositeDisposable.clear()
    }
}
