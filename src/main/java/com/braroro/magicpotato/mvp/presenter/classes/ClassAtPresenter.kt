/*
 * Sends one atSomeOne request for a member id in a group and passes the reply or the error to the
 * view. The work runs on the IO scheduler, callbacks arrive on the main thread, and the
 * subscription joins the inherited composite disposable.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassAtView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassAtPresenter(val classAtView: ClassAtView) : BasePresenter() {

    fun atSomeOne(authentication: String, groupId: String, mid: String) {
        // All arguments are forwarded unchanged, and no local state is read or written, so any
        // follow-up after atSuccessful is up to the view.
        val disposable = mRetrofitServiceHolder.mRetrofitService.atSomeOne(authentication, groupId, mid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SimpleResponse>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        classAtView.showNetworkErrorAt(e)
                    }

                    override fun onNext(response: SimpleResponse) {
                        classAtView.atSuccessful(response)
                    }
                })

        mCompositeDisposable.add(disposable)
    }
}
