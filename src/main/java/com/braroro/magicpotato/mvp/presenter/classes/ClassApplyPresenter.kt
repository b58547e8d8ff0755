/*
 * Issues two separate network requests for a class application screen: one submits a join
 * application with an optional reason, the other loads the class details. Each runs on the IO
 * scheduler and hands its response or error to its own view callback on the main thread. Each also
 * adds its subscription to the inherited composite disposable. The two calls share no state, so
 * they can be made in any order or together.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.classes.ClassBeanWrap
import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassApplyView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassApplyPresenter(val classApplyView: ClassApplyView) : BasePresenter() {

    /**
     * reason is nullable and passed to the service unchanged; no default text is substituted when
     * the user gives none.
     */
    fun joinApplySend(authentication: String, groupId: String, reason: String?) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.joinClassApply(authentication, groupId, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SimpleResponse>() {

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        classApplyView.showNetworkErrorApplySend(e)
                    }

                    override fun onNext(response: SimpleResponse) {
                        classApplyView.joinApplySendSuccessful(response)
                    }
                })

        mCompositeDisposable.add(disposable)
    }

    /**
     * Failures here use a view callback separate from the join request's, so the view can tell
     * which of the two calls failed.
     */
    fun getClassInfo(authentication: String, groupId: String) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getClassInfo(authentication, groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ClassBeanWrap>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        classApplyView.showNetworkErrorGetClassInfo(e)
                    }

                    override fun onNext(response: ClassBeanWrap) {
                        classApplyView.getClassInfoSuccessful(response)
                    }
                })

        mCompositeDisposable.add(disposable)
    }

}
