/*
 * Sends a new class's image, name and introduction through the postClass call and reports the
 * returned ClassCreateResponseBean, or the failure, to a ClassCreateView. The request runs on the
 * IO scheduler, callbacks arrive on the main thread, and the subscription is added to the
 * inherited mCompositeDisposable.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.classes.ClassCreateResponseBean
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassCreateView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassCreatePresenter(val classCreateView: ClassCreateView) : BasePresenter() {
    /**
     * img, name and introduction may be null and are passed on as given. The presenter does no
     * checking, so any validation must happen before this call.
     */
    fun createClass(authentication: String, img: String?, name: String?, introduction: String?){
        val disposable1 = mRetrofitServiceHolder.mRetrofitService
                .postClass(authentication, img, name, introduction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ClassCreateResponseBean>(){
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        classCreateView.showNetworkErrorClassCreate(e)
                    }

                    override fun onNext(response: ClassCreateResponseBean) {
                        classCreateView.postClassSuccessful(response)
                    }
                })
        mCompositeDisposable.add(disposable1)

    }
}
