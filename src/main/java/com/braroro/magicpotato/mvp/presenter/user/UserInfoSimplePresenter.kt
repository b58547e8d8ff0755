/*
 * Loads a UserInfoBean for a specific user id and reports the bean or the error to a
 * UserInfoSimpleView. The work runs on the io scheduler and the results arrive on the Android main
 * thread. Each subscription is added to the injected CompositeDisposable, and unSubscribe cancels
 * any requests that have not finished.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.user.UserInfoBean
import com.braroro.magicpotato.mvp.view.user.UserInfoSimpleView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class UserInfoSimplePresenter(val compositeDisposable: CompositeDisposable, val userInfoSimpleView: UserInfoSimpleView) {
    /**
     * id may be null and is forwarded unchanged to getUserInfoById; this method applies no check
     * or default of its own.
     */
    fun getUserInfoSimple(authentication: String, id: String?) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getUserInfoById(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<UserInfoBean>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: UserInfoBean) {
                        userInfoSimpleView.getUserInfoSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        userInfoSimpleView.showNetworkErrorUserInfo(e)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
