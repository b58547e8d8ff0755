/*
 * Requests the simplified book list through getBookListSimp and reports to BookListViewSimp. The
 * request runs on the io scheduler, and the result or error reaches the view on the main thread.
 * Each observer goes into the caller's CompositeDisposable so unSubscribe can cancel it.
 */
package com.braroro.magicpotato.mvp.presenter.book

import com.braroro.magicpotato.mvp.model.books.BookBeanListSimp
import com.braroro.magicpotato.mvp.view.book.BookListViewSimp
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BookListPresenterSimp (val compositeDisposable: CompositeDisposable, val bookListViewSimp: BookListViewSimp) {

    /**
     * levelId has no default and must be passed even when null. The default limit of 1000 asks for
     * a large first batch, while start stays 0.
     */
    fun getBookList(authentication: String, levelId: String?, title: String? = null, start: Int = 0, limit: Int = 1000) {
        val disposableObserver = mRetrofitServiceHolder.mRetrofitService.getBookListSimp(authentication, levelId, title, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookBeanListSimp>() {
                    override fun onNext(response: BookBeanListSimp) {
                        bookListViewSimp.getBookListSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        bookListViewSimp.showNetworkErrorBookList(e)
                    }

                    override fun onComplete() {

                    }
                })
        compositeDisposable.add(disposableObserver)
    }

    /**
     * Here start also defaults to 0 and limit defaults to 10, so a caller wanting a later batch
     * passes start. Results go to the getMore callbacks instead of the getBookList ones.
     */
    fun getMoreBookList(authentication: String, levelId: String?, title: String? = null, start: Int = 0, limit: Int = 10) {
        val disposableObserver = mRetrofitServiceHolder.mRetrofitService.getBookListSimp(authentication, levelId, title, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookBeanListSimp>() {
                    override fun onNext(response: BookBeanListSimp) {
                        bookListViewSimp.getMoreBookListSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        bookListViewSimp.showNetworkErrorMoreBookList(e)
                    }

                    override fun onComplete() {

                    }
                })
        compositeDisposable.add(disposableObserver)
    }

    /**
     * Clearing the shared container cancels pending calls and anything else the caller added to
     * it.
     */
    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
