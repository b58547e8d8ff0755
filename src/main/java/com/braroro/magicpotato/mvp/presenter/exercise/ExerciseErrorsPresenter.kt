/*
 * Loads a paged list of exercise errors, optionally filtered by title, both for the first page and
 * for later pages. Both fetch methods call the same getErrorList endpoint with the same
 * scheduling. They differ only in which view callbacks receive the result or the error, so the
 * view can tell a refresh from an append. Requests share the injected CompositeDisposable, and
 * unSubscribe disposes any that are still running.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseErrorListBean
import com.braroro.magicpotato.mvp.view.exercise.ExerciseErrorsView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExerciseErrorsPresenter(
    val compositeDisposable: CompositeDisposable,
    val exerciseErrorsView: ExerciseErrorsView
) {
    /**
     * title, start and limit are passed to the service as given, and limit defaults to 10 when
     * omitted.
     */
    fun getErrorList(authentication: String, title: String?, start: Int, limit: Int = 10) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getErrorList(authentication, title, start, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ExerciseErrorListBean>() {
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    exerciseErrorsView.showNetworkErrorExerciseErrors(e)
                }

                override fun onNext(response: ExerciseErrorListBean) {
                    exerciseErrorsView.getExerciseErrorsSuccessful(response)
                }
            })
        //管理Disposable
        compositeDisposable.add(disposable)
    }

    /**
     * Sends the same request as getErrorList. The presenter keeps no paging state, so the caller
     * must work out start for the next page itself.
     */
    fun getMoreErrorList(authentication: String, title: String?, start: Int, limit: Int = 10) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getErrorList(authentication, title, start, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ExerciseErrorListBean>() {
                override fun onComplete() {

                }

                // A failed load-more reports through its own callback, so the view can keep the
                // list it already shows.
                override fun onError(e: Throwable) {
                    exerciseErrorsView.showNetworkErrorMoreExerciseErrors(e)
                }

                override fun onNext(response: ExerciseErrorListBean) {
                    exerciseErrorsView.getMoreExerciseErrorsSuccessful(response)
                }
            })
        //管理Disposable
        compositeDisposable.add(disposable)
    }

    /**
     * clear() cancels both first-page and load-more requests still in flight and leaves the
     * container reusable for later calls.
     */
    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
