/*
 * Updates an existing class, found by id, with a new image, name and introduction through
 * postClassInfo. It passes the returned ClassBeanWrap, or the error, to a ClassEditView. The
 * request runs on the IO scheduler, callbacks come back on the main thread, and the subscription
 * is kept in the inherited mCompositeDisposable.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.classes.ClassBeanWrap
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassEditView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassEditPresenter(val classEditView: ClassEditView) : BasePresenter() {
    fun editClassInfo(authentication: String, id: String, img: String?, name: String?, introduction: String?){
        val disposable1 = mRetrofitServiceHolder.mRetrofitService
                .postClassInfo(authentication, id, img, name, introduction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ClassBeanWrap>(){
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        classEditView.showNetworkErrorClassEdit(e)
                    }

                    // The view receives the ClassBeanWrap exactly as the server returned it, not
                    // the values that were sent.
                    override fun onNext(response: ClassBeanWrap) {
                        classEditView.postClassInfoSuccessful(response)
                    }
                })
        mCompositeDisposable.add(disposable1)

    }
}
