/*
 * Fetches the pages of one book by id and hands them to the view, or hands the error to its error
 * callback. The call runs on the io scheduler, and both outcomes arrive on the Android main
 * thread.
 */
package com.braroro.magicpotato.mvp.presenter.book

import com.braroro.magicpotato.mvp.model.books.BookPageList
import com.braroro.magicpotato.mvp.view.book.BookPagesView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BookPagesPresenter (val compositeDisposable: CompositeDisposable, val bookPagesView: BookPagesView) {
    fun getBookPages(authentication: String, bookId: String) {
        val disposableObserver = mRetrofitServiceHolder.mRetrofitService.getBookPages(authentication, bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookPageList>() {
                    override fun onNext(response: BookPageList) {
                        bookPagesView.getBookPagesSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        bookPagesView.showNetworkErrorBookPages(e)
                    }

                    override fun onComplete() {

                    }
                })

        // Adding the observer to the caller's CompositeDisposable lets unSubscribe cancel a
        // pending request before it reaches the view.
        compositeDisposable.add(disposableObserver)
    }

    /**
     * This uses clear rather than dispose, so the container can still take new requests.
     */
    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
