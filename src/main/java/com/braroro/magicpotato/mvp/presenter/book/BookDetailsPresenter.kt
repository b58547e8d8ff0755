/*
 * Loads one book's details for a view. The service call runs on the io scheduler, and its result
 * or error reaches the matching view callback on the Android main thread. The observer is kept in
 * a CompositeDisposable supplied by the caller.
 */
package com.braroro.magicpotato.mvp.presenter.book

import com.braroro.magicpotato.mvp.model.books.BookDetails
import com.braroro.magicpotato.mvp.view.book.BookDetailsView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BookDetailsPresenter (val compositeDisposable: CompositeDisposable, val bookDetailsView: BookDetailsView) {

    fun getBookDetails(authentication: String, id: String) {
        val disposableObserver = mRetrofitServiceHolder.mRetrofitService.getBookDetails(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookDetails>() {
                    override fun onNext(response: BookDetails) {
                        bookDetailsView.getBookDetailsSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        bookDetailsView.showNetworkErrorBookDetails(e)
                    }

                    override fun onComplete() {

                    }
                })

        // Registering here lets unSubscribe cancel an in-flight request, so no callback reaches
        // the view after the container is cleared.
        compositeDisposable.add(disposableObserver)
    }

    /**
     * The container comes from the caller, so this also disposes anything else the caller added to
     * it.
     */
    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
