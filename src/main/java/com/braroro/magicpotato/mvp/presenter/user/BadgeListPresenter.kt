/*
 * Requests the badge list for an id through the shared Retrofit service and hands either the
 * BadgeBeanList or the failure to the BadgeListView. The request runs on the IO scheduler and its
 * result is delivered on the Android main thread. Each subscription is kept in the injected
 * CompositeDisposable so that unSubscribe can cancel whatever is still in flight.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.user.badge.BadgeBeanList
import com.braroro.magicpotato.mvp.view.user.BadgeListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BadgeListPresenter(val compositeDisposable: CompositeDisposable, val iconListView: BadgeListView) {
    fun getBadgeList(authentication: String, id: String?) {
        // Each call starts a new request and does not cancel earlier ones, so two calls deliver
        // two results.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getBadgeList(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BadgeBeanList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        iconListView.showNetworkErrorBadgeList(e)
                    }

                    override fun onNext(t: BadgeBeanList) {
                        iconListView.getBadgeListSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
