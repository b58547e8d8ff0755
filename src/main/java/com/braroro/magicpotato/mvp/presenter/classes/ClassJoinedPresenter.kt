/*
 * Fetches a class list through getClassJoinList and reports it to a ClassJoinedView. The only
 * argument sent is the authentication value. The request runs on the IO scheduler, results and
 * errors reach the view on the main thread, and the subscription is added to the inherited
 * mCompositeDisposable.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.classes.ClassListBean
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassJoinedView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassJoinedPresenter(val classJoinedView: ClassJoinedView) : BasePresenter() {
    fun getClassJoined(authentication: String){
        val disposable1 = mRetrofitServiceHolder.mRetrofitService
                .getClassJoinList(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ClassListBean>(){
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        classJoinedView.showNetworkErrorClassJoined(e)
                    }

                    override fun onNext(response: ClassListBean) {
                        classJoinedView.getClassJoinedSuccessful(response)
                    }
                })
        mCompositeDisposable.add(disposable1)

    }
}
