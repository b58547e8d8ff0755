/*
 * Loads a UserInfoBean using only the authentication value, with no user id, and hands it to a
 * UserInfoView on the Android main thread. The request runs on the io scheduler. Its disposable is
 * kept in the supplied CompositeDisposable until unSubscribe clears it.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.mvp.view.user.UserInfoView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class UserInfoPresenter(val compositeDisposable: CompositeDisposable, val userInfoView: UserInfoView) {
    fun getUserInfo(authentication: String) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getUserInfo(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<UserInfoBean>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: UserInfoBean) {
                        userInfoView.getUserInfoSuccessful(response)
                    }

                    // Any error from the request ends the stream here, so the view gets the
                    // Throwable and no onNext follows.
                    override fun onError(e: Throwable) {
                        userInfoView.showNetworkErrorUserInfo(e)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
