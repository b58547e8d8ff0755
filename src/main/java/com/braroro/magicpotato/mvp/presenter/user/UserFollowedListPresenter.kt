/*
 * Requests the followed-users list for a user id through the shared Retrofit service and delivers
 * it to a UserFollowedListView. The network work happens on the io scheduler, while onNext and
 * onError run on the Android main thread. The resulting disposable is stored in the
 * CompositeDisposable passed in, and the caller owns that composite and may share it.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.user.UserFollowedList
import com.braroro.magicpotato.mvp.view.user.UserFollowedListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class UserFollowedListPresenter(val compositeDisposable: CompositeDisposable, val userFollowedListView: UserFollowedListView) {
    fun getUserFollowedList(authentication: String, id: String) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getUserFollowed(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<UserFollowedList>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: UserFollowedList) {
                        userFollowedListView.getUserFollowedListSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        userFollowedListView.showNetworkErrorUserFollowedList(e)
                    }
                })
        // Without this registration, unSubscribe could not stop a request still in flight, and the
        // view would still be called after unSubscribe.
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
