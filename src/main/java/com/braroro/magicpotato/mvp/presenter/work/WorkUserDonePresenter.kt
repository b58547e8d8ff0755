/*
 * Requests a WorkUserDone record for the given authentication, id and mId through the shared
 * Retrofit service and passes it to a WorkUserDoneView. The request runs on the IO scheduler,
 * results arrive on the main thread, and the observer is kept in the inherited
 * mCompositeDisposable.
 */
package com.braroro.magicpotato.mvp.presenter.work

import android.annotation.SuppressLint
import com.braroro.magicpotato.mvp.model.work.WorkUserDone
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.work.WorkUserDoneView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

@Suppress("DEPRECATION")
class WorkUserDonePresenter(val workUserDoneView: WorkUserDoneView) : BasePresenter() {
    @SuppressLint("CheckResult")
    fun getWorkUserDone(authentication:String,id:String,mId: String) {
        val disposableObserver = object : DisposableObserver<WorkUserDone>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                // Any failure in the chain lands here, and the stream ends with it.
                workUserDoneView.showNetworkErrorWorkUserDone(e)
            }

            override fun onNext(t: WorkUserDone) {
                workUserDoneView.getWorkUserDoneSuccessful(t)
            }
        }
        mRetrofitServiceHolder.mRetrofitService.getWorkUserDone(authentication,id,mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(disposableObserver)

        // 将观察者添加到mCompositeDisposable中
        mCompositeDisposable.add(disposableObserver)
    }
}
