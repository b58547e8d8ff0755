/*
 * Requests the mission card for an authentication value and passes it, or the error, to a
 * MissionCardView on the main thread. The subscription lives in the caller's CompositeDisposable
 * until unSubscribe clears it.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.books.Mission.MissionCard
import com.braroro.magicpotato.mvp.view.user.MissionCardView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder.mRetrofitService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class MissionCardPresenter(val compositeDisposable: CompositeDisposable, val missionCardView: MissionCardView) {

    fun getMissionCard(authentication: String) {

        // The network work runs on an IO thread, and the observer returned by subscribeWith is the
        // handle used to cancel it.
        val disposable =
                mRetrofitService.getMission(authentication)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<MissionCard>() {
                            override fun onComplete() {

                            }

                            override fun onError(e: Throwable) {
                                missionCardView.showNetworkErrorMissionCard(e)
                            }

                            override fun onNext(response: MissionCard) {
                                missionCardView.getMissionCardSuccessful(response)
                            }
                        })
        /**
         * 添加一个请求
         */
        compositeDisposable.add(disposable)

    }

    /*
     * 取消所有请求
     */
    fun unSubscribe() {
        // After this clear, a request still in flight delivers nothing to the view, but the
        // presenter can fetch again.
        compositeDisposable.clear()
    }
}
