/*
 * Fetches today's brokerage for an optional id and passes the SimpleResponse or the failure to a
 * TodayBrokerageView. The request is subscribed on the IO scheduler and observed on the Android
 * main thread. Its disposable joins the shared CompositeDisposable so that unSubscribe can cancel
 * it.
 */
package com.braroro.magicpotato.mvp.presenter.expand

import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.view.expand.TodayBrokerageView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class TodayBrokeragePresenter(val compositeDisposable: CompositeDisposable, val todayBrokerageView: TodayBrokerageView) {

    /**
     * id may be null, and it is passed to getTodayBrokerage as is.
     */
    fun getTodayBrokerage(authentication: String, id: String?) {
        val disposable = mRetrofitServiceHolder.mRetrofitService
                .getTodayBrokerage(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<SimpleResponse>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        todayBrokerageView.showNetworkErrorTodayBrokerage(e)
                    }

                    override fun onNext(t: SimpleResponse) {
                        todayBrokerageView.getTodayBrokerageSuccessful(t)
                    }
                })
        // Without this add, unSubscribe would not stop a response that arrives after the caller
        // has finished with the view.
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
