/*
 * Fetches the banner list through the shared Retrofit service and passes the result to a
 * BannersView. The request runs on the RxJava IO scheduler and its callbacks arrive on the Android
 * main thread. Each subscription is kept in the injected CompositeDisposable so that unSubscribe
 * can cancel it.
 */
package com.braroro.magicpotato.mvp.presenter.course

import com.braroro.magicpotato.mvp.model.term.banners.BannerBeanList
import com.braroro.magicpotato.mvp.view.course.BannersView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BannersPresenter(val compositeDisposable: CompositeDisposable, val bannersView: BannersView) {

    fun getBanners(authentication: String) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getBanners(authentication)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<BannerBeanList>() {
                // Nothing happens on completion, because the view is updated only from onNext or
                // onError.
                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    bannersView.showNetworkErrorBanners(e)
                }

                override fun onNext(response: BannerBeanList) {
                    bannersView.getBannersSuccessful(response)
                }
            })
        // Tracking the subscription is what lets unSubscribe stop a request that is still in
        // flight, so no view callback fires after teardown.
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        // clear disposes every tracked request and still accepts later ones, so getBanners can be
        // called again afterwards.
        compositeDisposable.clear()
    }
}
