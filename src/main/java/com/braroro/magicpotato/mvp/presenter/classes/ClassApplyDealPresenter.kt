/*
 * Sends one request that settles a class join application and reports the outcome to the view. The
 * call runs on the IO scheduler, its reply or error is delivered on the Android main thread, and
 * the subscription is kept in the composite disposable inherited from the base presenter.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassApplyDealView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassApplyDealPresenter(val classApplyDealView: ClassApplyDealView) : BasePresenter() {

    fun dealApply(authentication: String, id: String, msgId: String) {
        // The fixed value 2 is always sent as the last argument, so callers of dealApply cannot
        // choose it.
        val disposable = mRetrofitServiceHolder.mRetrofitService.dealClassApply(authentication, id, msgId, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SimpleResponse>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        classApplyDealView.showNetworkErrorDealApply(e)
                    }

                    override fun onNext(response: SimpleResponse) {
                        classApplyDealView.dealApplySuccessful(response)
                    }
                })
        // Adding the subscription here lets the base presenter's composite dispose it along with
        // the presenter's other requests.
        mCompositeDisposable.add(disposable)
    }
}
