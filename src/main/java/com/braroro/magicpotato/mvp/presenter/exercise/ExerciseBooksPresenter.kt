/*
 * Requests exercise book lists through getExerciseBookList and reports the outcome to an
 * ExerciseBooksView. getExerciseList and getMoreExerciseList build identical requests but route
 * success and failure to separate view callbacks, which keeps an initial load apart from a further
 * one. Both methods add their subscriptions to the injected CompositeDisposable, and unSubscribe
 * clears it so pending responses no longer reach the view.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookListBean
import com.braroro.magicpotato.mvp.view.exercise.ExerciseBooksView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExerciseBooksPresenter(val compositeDisposable: CompositeDisposable, val exerciseBooksView: ExerciseBooksView) {

    /**
     * limit defaults to 10; a call with start 20 and no limit therefore sends start 20 and limit
     * 10. title may be null and is passed through unchanged.
     */
    fun getExerciseList(authentication: String, title: String?, start: Int, limit: Int = 10) {

        // subscribeOn moves the HTTP call off the main thread, and observeOn brings onNext and
        // onError back to it.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getExerciseBookList(authentication, title, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExerciseBookListBean>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: ExerciseBookListBean) {
                        exerciseBooksView.getExerciseBooksSuccessful(response)

                    }

                    override fun onError(e: Throwable) {
                        exerciseBooksView.showNetworkErrorExerciseBooks(e)

                    }


                })
        compositeDisposable.add(disposable)
    }

    /**
     * The endpoint and arguments are the same as in getExerciseList; only the view methods called
     * differ. Nothing orders this call against an earlier one, so their responses can arrive in
     * either order.
     */
    fun getMoreExerciseList(authentication: String, title: String?, start: Int, limit: Int = 10) {

        val disposable = mRetrofitServiceHolder.mRetrofitService.getExerciseBookList(authentication, title, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExerciseBookListBean>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: ExerciseBookListBean) {
                        exerciseBooksView.getMoreExerciseBooksSuccessful(response)

                    }

                    // An error here goes to the "More" error callback, so a failed follow-up load
                    // is reported separately from a failed first load.
                    override fun onError(e: Throwable) {
                        exerciseBooksView.showNetworkErrorMoreExerciseBooks(e)

                    }


                })
        compositeDisposable.add(disposable)
    }



    fun unSubscribe() {

        // This disposes every subscription from both load methods; the CompositeDisposable can
        // still accept new ones.
        compositeDisposable.clear()

    }
}
