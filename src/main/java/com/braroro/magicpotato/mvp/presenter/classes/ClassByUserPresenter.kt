/*
 * Fetches the class list for one user id through the shared Retrofit service and reports it to a
 * ClassByUserView. The call runs on the IO scheduler, results and errors arrive on the main
 * thread, and the subscription is added to the inherited mCompositeDisposable.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.classes.ClassListBean
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassByUserView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassByUserPresenter(val classByUserView: ClassByUserView) : BasePresenter() {
    fun getClassByUser(authentication: String, id: String){
        val disposable1 = mRetrofitServiceHolder.mRetrofitService
                .getClassByUser(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ClassListBean>(){
                    override fun onComplete() {
                    }

                    // Any failure from the request goes to showNetworkErrorClassByUser. onComplete
                    // does nothing, so a successful load shows up only through onNext.
                    override fun onError(e: Throwable) {
                        classByUserView.showNetworkErrorClassByUser(e)
                    }

                    override fun onNext(response: ClassListBean) {
                        classByUserView.getClassByUserSuccessful(response)
                    }
                })
        mCompositeDisposable.add(disposable1)

    }
}
