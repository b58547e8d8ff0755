/*
 * Loads the students of a term in pages through the shared Retrofit service and reports them to a
 * TermStudentsView. Both fetch methods send the same request with the same arguments. They differ
 * only in which view callbacks receive the result, so the view can tell an initial load from a
 * further page. Every request runs on the IO scheduler, delivers on the main thread and is tracked
 * in the injected CompositeDisposable, which unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.course

import com.braroro.magicpotato.mvp.model.term.TermStudentBeanList
import com.braroro.magicpotato.mvp.view.course.TermStudentsView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class TermStudentsPresenter(val compositeDisposable: CompositeDisposable, val termStudentsView: TermStudentsView) {

    /**
     * start and limit go to the service unchanged. A call with only three arguments sends a limit
     * of 10.
     */
    fun getTermStudents(authentication: String, id: String, start: Int, limit: Int = 10) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getTermStudents(authentication, id, start, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<TermStudentBeanList>() {
                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    termStudentsView.showNetworkErrorTermStudents(e)
                }

                override fun onNext(response: TermStudentBeanList) {
                    termStudentsView.getTermStudentsSuccessful(response)
                }
            })
        compositeDisposable.add(disposable)
    }

    /**
     * This is the same request as getTermStudents, but success and failure go to the separate
     * "more" callbacks. The caller must pass the start for the next page, because the presenter
     * keeps no paging state.
     */
    fun getMoreTermStudents(authentication: String, id: String, start: Int, limit: Int = 10) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getTermStudents(authentication, id, start, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<TermStudentBeanList>() {
                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    termStudentsView.showNetworkErrorMoreTermStudents(e)
                }

                override fun onNext(response: TermStudentBeanList) {
                    termStudentsView.getMoreTermStudentsSuccessful(response)
                }
            })
        // Initial and further loads share one composite, so unSubscribe cancels both kinds.
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
