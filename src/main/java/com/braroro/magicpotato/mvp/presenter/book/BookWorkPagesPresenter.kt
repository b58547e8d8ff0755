/*
 * Fetches the page list of one book work. getBookPages sends the request on the IO scheduler and
 * hands the BookWorkPageList, or the failure, to BookWorkPagesView on the Android main thread. It
 * tracks the subscription in the given CompositeDisposable so that unSubscribe can stop it.
 */
package com.braroro.magicpotato.mvp.presenter.book

import com.braroro.magicpotato.mvp.model.books.BookWorkPageList
import com.braroro.magicpotato.mvp.view.book.BookWorkPagesView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BookWorkPagesPresenter(val compositeDisposable: CompositeDisposable, val bookWorkPagesView: BookWorkPagesView)
{
    fun getBookPages(authentication: String, bookId: String, bookWorkId: String)
    {
        // The work is identified by both bookId and bookWorkId, and the request starts only when
        // subscribeWith subscribes below.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getBookWorkPages(authentication, bookId, bookWorkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookWorkPageList>()
                {
                    override fun onComplete()
                    {
                    }

                    override fun onNext(t: BookWorkPageList)
                    {
                        bookWorkPagesView.getBookWorkPagesSuccessful(t)
                    }

                    override fun onError(e: Throwable)
                    {
                        // After an error no onNext follows, so this callback is the view's only
                        // signal that the load failed.
                        bookWorkPagesView.showNetworkErrorBookWorkPages(e)
                    }

                })

        compositeDisposable.add(disposable)
    }

    //清除所有订阅，正在进行的请求将被终止。
    fun unSubscribe()
    {
        // After this runs, no callback from a cancelled request reaches the view.
        compositeDisposable.clear()
    }
}
