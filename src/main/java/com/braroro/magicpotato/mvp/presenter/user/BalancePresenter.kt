/*
 * Fetches the balance list, optionally filtered by a nullable type, and reports the result to the
 * BalanceView. getBalanceList and getMoreBalanceList make the identical call and differ only in
 * the view callbacks they use for data and errors. Requests run on the IO scheduler and results
 * return on the main thread. Each subscription is held in the CompositeDisposable so that
 * unSubscribe can drop it.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.user.balance.BalanceBeanList
import com.braroro.magicpotato.mvp.view.user.BalanceView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BalancePresenter(val compositeDisposable: CompositeDisposable, val balanceView: BalanceView) {
    /**
     * Unlike the other list presenters, this one gives no defaults for start or limit, so every
     * caller must choose the page window.
     */
    fun getBalanceList(authentication: String, type: Int?, start: Int, limit: Int) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getBalanceList(authentication, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BalanceBeanList>() {
                    override fun onComplete() {
                    }

                    // An error ends this subscription, so onNext will not follow it.
                    override fun onError(e: Throwable) {
                        balanceView.showNetworkErrorBalanceList(e)
                    }

                    override fun onNext(t: BalanceBeanList) {
                        balanceView.getBalanceListSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun getMoreBalanceList(authentication: String, type: Int?, start: Int, limit: Int) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getBalanceList(authentication, type, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BalanceBeanList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        balanceView.showNetworkErrorMoreBalanceList(e)
                    }

                    override fun onNext(t: BalanceBeanList) {
                        balanceView.getMoreBalanceListSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * clear cancels pending requests but leaves the composite open for new ones.
     */
    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
