/*
 * Fetches the fans list for a user id through the shared Retrofit service and passes it to a
 * UserFansListView. The request runs on the io scheduler and its callbacks run on the Android main
 * thread, so the view can update widgets directly. Each request's disposable goes into the
 * injected CompositeDisposable, which lets unSubscribe cancel it.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.user.UserFansList
import com.braroro.magicpotato.mvp.view.user.UserFansListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class UserFansListPresenter(val compositeDisposable: CompositeDisposable, val userFansListView: UserFansListView) {
    fun getUserFansList(authentication: String, id: String) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getUserFans(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<UserFansList>() {
                    // Completion needs no action, because the view hears only about the emitted
                    // list or about an error.
                    override fun onComplete() {

                    }

                    override fun onNext(response: UserFansList) {
                        userFansListView.getUserFansListSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        userFansListView.showNetworkErrorUserFansList(e)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        // clear() disposes pending requests but leaves the composite usable, so getUserFansList
        // still works after this call.
        compositeDisposable.clear()
    }
}
