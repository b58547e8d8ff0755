/*
 * Loads a paged book list, optionally filtered by level id and title, and routes the result to the
 * view. getBookList and getMoreBookList make the same service call and differ only in which view
 * callbacks they use, so the view can tell a first page from one to append. Both run the call on
 * the io scheduler and deliver on the main thread. Both also register the observer in a
 * caller-supplied CompositeDisposable that unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.book

import com.braroro.magicpotato.mvp.model.books.BookBeanList
import com.braroro.magicpotato.mvp.view.book.BookListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BookListPresenter (val compositeDisposable: CompositeDisposable, val bookListView: BookListView) {
    /**
     * With all defaults, this requests start 0 and limit 10, and passes levelId and title on as
     * null.
     */
    fun getBookList(authentication: String, levelId: String? = null, title: String? = null,
                    start: Int = 0, limit: Int = 10) {
        val disposableObserver = mRetrofitServiceHolder.mRetrofitService.getBookList(authentication, levelId,
                title, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookBeanList>() {
                    override fun onNext(response: BookBeanList) {
                        bookListView.getBookListSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        bookListView.showNetworkErrorBookList(e)
                    }

                    override fun onComplete() {

                    }
                })

        compositeDisposable.add(disposableObserver)
    }

    /**
     * start has no default here, so every call for more items must say where to begin. Results go
     * to the getMoreBookList and showNetworkErrorMoreBookList callbacks.
     */
    fun getMoreBookList(authentication: String, levelId: String? = null, title: String? = null,
                        start: Int, limit: Int = 10) {
        val disposableObserver = mRetrofitServiceHolder.mRetrofitService.getBookList(authentication, levelId,
                title, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookBeanList>() {
                    override fun onNext(response: BookBeanList) {
                        bookListView.getMoreBookListSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        bookListView.showNetworkErrorMoreBookList(e)
                    }

                    override fun onComplete() {

                    }
                })

        compositeDisposable.add(disposableObserver)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
