/*
 * Loads a paged list of book works for BookWorkListView. Both methods send the same getBookWorks
 * request on the IO scheduler and report back on the Android main thread. They differ only in
 * which view callbacks get the result or the error, so the view can tell a first load from a load
 * of further items. Each subscription goes into the passed-in CompositeDisposable, and unSubscribe
 * cancels all of them at once.
 */
package com.braroro.magicpotato.mvp.presenter.book

import com.braroro.magicpotato.mvp.model.books.BookWorkList
import com.braroro.magicpotato.mvp.view.book.BookWorkListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BookWorkListPresenter(val compositeDisposable: CompositeDisposable, val bookWorkListView: BookWorkListView)
{

    /**
     * A call with only authentication, id and orderType sends start 0 and limit 10. id and
     * orderType are passed through unchanged even when they are null.
     */
    fun getBookWorkList(authentication: String, id: String?, orderType: Int?, start: Int = 0, limit: Int = 10)
    {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getBookWorks(authentication, id, orderType, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookWorkList>()
                {
                    override fun onComplete()
                    {

                    }

                    override fun onNext(t: BookWorkList)
                    {
                        bookWorkListView.getBookWorkListSuccessful(t)
                    }

                    override fun onError(e: Throwable)
                    {
                        bookWorkListView.showNetworkErrorBookWorkList(e)
                    }

                })
        compositeDisposable.add(disposable)
    }

    /**
     * Unlike the first load, start has no default here, so the caller must supply the start
     * position of the next batch; limit still defaults to 10.
     */
    fun getMoreBookWorkList(authentication: String, id: String?, orderType: Int?, start: Int, limit: Int = 10)
    {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getBookWorks(authentication, id, orderType, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookWorkList>()
                {
                    override fun onComplete()
                    {

                    }

                    override fun onNext(t: BookWorkList)
                    {
                        bookWorkListView.getMoreBookWorkListSuccessful(t)
                    }

                    override fun onError(e: Throwable)
                    {
                        bookWorkListView.showNetworkErrorMoreBookWorkList(e)
                    }

                })
        // Each call adds its own subscription, so a first load and a follow-up load can be in
        // flight together, and each reports through its own pair of callbacks.
        compositeDisposable.add(disposable)
    }

    //清除所有订阅，正在进行的请求将被终止。
    fun unSubscribe()
    {
        // clear() is used instead of dispose(), which keeps the container reusable, so the list
        // can be requested again after unsubscribing.
        compositeDisposable.clear()
    }

}
