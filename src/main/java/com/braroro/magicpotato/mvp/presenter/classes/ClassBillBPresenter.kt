/*
 * Loads one page of the class list for a given type through the shared Retrofit service and passes
 * it to a ClassBillBView. Both methods send the same request. They differ only in which view
 * callbacks get the result or the error, so the view can tell a first load from an extra page.
 * Each request runs on the IO scheduler, reports back on the Android main thread, and is added to
 * the inherited mCompositeDisposable.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.classes.ClassListBean
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassBillBView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassBillBPresenter(val classBillBView: ClassBillBView) : BasePresenter() {
    /**
     * start and limit go to the request unchanged. When the caller leaves out limit, it is 10.
     */
    fun getClassBillB(authentication: String, type: Int, start: Int, limit: Int = 10){
        val disposable1 = mRetrofitServiceHolder.mRetrofitService
                .getClassBillB(authentication, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ClassListBean>(){
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        classBillBView.showNetworkErrorClassBillB(e)
                    }

                    override fun onNext(response: ClassListBean) {
                        classBillBView.getClassBillBSuccessful(response)
                    }
                })
        // Keeping the subscription in the composite means that disposing the composite cancels
        // this request before its result reaches the view.
        mCompositeDisposable.add(disposable1)

    }
    /**
     * This sends the same request as getClassBillB but sends the reply to the "more" callbacks.
     * The presenter keeps no paging state, so the caller must work out and pass the next start
     * value itself.
     */
    fun getMoreClassBillB(authentication: String, type: Int, start: Int, limit: Int = 10){
        val disposable1 = mRetrofitServiceHolder.mRetrofitService
                .getClassBillB(authentication, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ClassListBean>(){
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        classBillBView.showNetworkErrorMoreClassBillB(e)
                    }

                    override fun onNext(response: ClassListBean) {
                        classBillBView.getMoreClassBillBSuccessful(response)
                    }
                })
        mCompositeDisposable.add(disposable1)

    }
}
