/*
 * Fetches the province list for a ProvincesView. The request runs on the IO scheduler, and the
 * list or the error is handed back on the main thread. There is no unSubscribe here, because the
 * subscription is added to the caller's CompositeDisposable. A request still in flight stops only
 * when the owner disposes or clears that container.
 */
package com.braroro.magicpotato.mvp.presenter.system

import com.braroro.magicpotato.mvp.model.system.ProvincesListBean
import com.braroro.magicpotato.mvp.view.system.ProvincesView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ProvincesPresenter(val compositeDisposable: CompositeDisposable, val provincesView: ProvincesView) {

    fun getProvinces() {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getProvinces()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ProvincesListBean>() {
                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    provincesView.showNetworkErrorProvinces(e)
                }

                override fun onNext(response: ProvincesListBean) {
                    provincesView.getProvincesSuccessful(response)
                }
            })
        compositeDisposable.add(disposable)
    }
}
