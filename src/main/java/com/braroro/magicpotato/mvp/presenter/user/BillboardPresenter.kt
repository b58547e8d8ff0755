/*
 * Pages through the billboard for a nullable type and passes each page or failure to the
 * BillboardView. The first-load and load-more methods call the same service endpoint. They differ
 * only in the view callbacks they use and in start being optional on the first load. Work runs on
 * the IO scheduler, results arrive on the main thread, and all subscriptions are kept in the
 * CompositeDisposable that unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.user.billboard.BillBoardList
import com.braroro.magicpotato.mvp.view.user.BillboardView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BillboardPresenter(val compositeDisposable: CompositeDisposable, val iconBillboardView: BillboardView) {
    /**
     * The defaults request start 0 and limit 10, so a plain getBillboardList(auth, type) fetches
     * the first window.
     */
    fun getBillboardList(authentication: String, type: Int?, start: Int = 0, limit: Int = 10) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getBillboard(authentication, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BillBoardList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        iconBillboardView.showNetworkErrorBillboard(e)
                    }

                    override fun onNext(t: BillBoardList) {
                        iconBillboardView.getBillboardSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * start has no default here, so the caller must supply the position to continue from; limit
     * still defaults to 10.
     */
    fun getMoreBillboardList(authentication: String, type: Int?, start: Int, limit: Int = 10) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getBillboard(authentication, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BillBoardList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        iconBillboardView.showNetworkErrorMoreBillboard(e)
                    }

                    override fun onNext(t: BillBoardList) {
                        iconBillboardView.getMoreBillboardSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
