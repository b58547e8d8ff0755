/*
 * Loads the book work list for the given authentication in pages, with no id or type filter, and
 * forwards each page or error to the BookWorkMyListView. getMyBookList and getMoreMyBookList send
 * the same request and differ only in the view callbacks they call and in whether start has a
 * default. Requests run on the IO scheduler and results are delivered on the main thread. Each
 * subscription goes into the CompositeDisposable so that unSubscribe can cancel it.
 */
package com.braroro.magicpotato.mvp.presenter.user

import com.braroro.magicpotato.mvp.model.user.bookwork.BookWorkMineList
import com.braroro.magicpotato.mvp.view.user.BookWorkMyListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BookWorkMyListPresenter(val compositeDisposable: CompositeDisposable,
                              val bookWorkMyListView: BookWorkMyListView) {
    /**
     * Called with only authentication, this requests start 0 and limit 10.
     */
    fun getMyBookList(authentication: String, start: Int = 0, limit: Int = 10) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getMyBookWorkList(authentication, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookWorkMineList>() {
                    // Nothing is done on completion, so onNext is the only success signal the view
                    // receives.
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        bookWorkMyListView.showNetworkErrorMyBookWorkList(e)
                    }

                    override fun onNext(t: BookWorkMineList) {
                        bookWorkMyListView.getMyBookWorkListSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    fun getMoreMyBookList(authentication: String, start: Int, limit: Int = 10) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getMyBookWorkList(authentication, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookWorkMineList>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        bookWorkMyListView.showNetworkErrorMoreMyBookWorkList(e)
                    }

                    override fun onNext(t: BookWorkMineList) {
                        bookWorkMyListView.getMoreMyBookWorkListSuccessful(t)
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * clear disposes every request still pending but keeps the composite reusable for later loads.
     */
    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
