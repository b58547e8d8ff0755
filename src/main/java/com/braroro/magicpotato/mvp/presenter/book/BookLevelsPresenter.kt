/*
 * Fetches the book difficulty levels and reports them to the view. Unlike the other book
 * presenters, it takes no disposable as an argument. It inherits BasePresenter's container, so the
 * inherited unSubscribe cancels this request.
 */
package com.braroro.magicpotato.mvp.presenter.book

import com.braroro.magicpotato.mvp.model.books.BookLevelList
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.book.BookLevelsView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class BookLevelsPresenter (val bookLevelsView: BookLevelsView) : BasePresenter() {
    /**
     * 获取绘本难度
     */
    fun getBookLevels(authentication: String) {
        // The io scheduler does the network work. observeOn hands onNext and onError to the
        // Android main thread, so the view may update UI directly.
        val disposableObserver = mRetrofitServiceHolder.mRetrofitService.getBookLevels(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BookLevelList>() {
                    override fun onNext(response: BookLevelList) {
                        bookLevelsView.getBookLevelsSuccessful(response)
                    }

                    override fun onError(e: Throwable) {
                        bookLevelsView.showNetworkErrorBookLevels(e)
                    }

                    override fun onComplete() {

                    }
                })

        mCompositeDisposable.add(disposableObserver)
    }
}
