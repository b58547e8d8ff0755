/*
 * Fetches the details of one book work for the view. getBookWorkDetails starts the request on the
 * IO scheduler and hands the BookWorkDetails, or the failure, to BookWorkDetailsView on the
 * Android main thread. It records the subscription in the passed-in CompositeDisposable so that
 * unSubscribe can cancel it.
 */
package com.braroro.magicpotato.mvp.presenter.book

import com.braroro.magicpotato.mvp.model.books.BookWorkDetails
import com.braroro.magicpotato.mvp.view.book.BookWorkDetailsView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BookWorkDetailsPresenter(val compositeDisposable: CompositeDisposable, val bookWorkDetailsView: BookWorkDetailsView)
{

    fun getBookWorkDetails(authentication: String, bookId: String, bookWorkId: String)
    {
        // The request runs on the IO thread pool and the callbacks are moved to the main thread,
        // so the view may touch UI widgets directly inside them.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getBookWorkDetails(authentication, bookId, bookWorkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookWorkDetails>()
                {
                    // Nothing is left to do here, because the result has already been passed on in
                    // onNext.
                    override fun onComplete()
                    {

                    }

                    override fun onNext(t: BookWorkDetails)
                    {
                        bookWorkDetailsView.getBookWorkDetailsSuccessful(t)
                    }


                    override fun onError(e: Throwable)
                    {
                        bookWorkDetailsView.showNetworkErrorBookWorkDetails(e)
                    }

                })
        // Without this step unSubscribe could not stop the request, and a late result would still
        // reach the view.
        compositeDisposable.add(disposable)
    }


    //清除所有订阅，正在进行的请求将被终止。
    fun unSubscribe()
    {
        // clear() disposes every subscription in the container, including any the caller added
        // itself, but leaves the container usable for later calls.
        compositeDisposable.clear()
    }
}
