/*
 * Same two-entry-point list loading as the other book presenters, but it uses
 * getExerciseBookListSimp and delivers ExerciseBookListBeanSimp to an ExerciseBooksViewSimp.
 * getExerciseList reports through getExerciseBooksSuccessful and showNetworkErrorExerciseBooks.
 * getMoreExerciseList reports through getMoreExerciseBooksSuccessful and
 * showNetworkErrorMoreExerciseBooks, while sending an identical request. Each subscription is held
 * in the shared CompositeDisposable until unSubscribe clears it, which stops later callbacks into
 * the view.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookListBeanSimp
import com.braroro.magicpotato.mvp.view.exercise.ExerciseBooksViewSimp
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExerciseBooksPresenterSimp(val compositeDisposable: CompositeDisposable, val exerciseBooksView: ExerciseBooksViewSimp) {

    /**
     * All four arguments go straight to the service. If limit is omitted it is 10, so
     * getExerciseList(auth, "x", 0) requests start 0 and limit 10.
     */
    fun getExerciseList(authentication: String, title: String?, start: Int, limit: Int = 10) {

        // The call runs on the IO scheduler and results are observed on the Android main thread.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getExerciseBookListSimp(authentication, title, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExerciseBookListBeanSimp>() {
                    // Completion carries no data and is ignored; only onNext and onError notify
                    // the view.
                    override fun onComplete() {

                    }

                    override fun onNext(response: ExerciseBookListBeanSimp) {
                        exerciseBooksView.getExerciseBooksSuccessful(response)

                    }

                    override fun onError(e: Throwable) {
                        exerciseBooksView.showNetworkErrorExerciseBooks(e)

                    }


                })
        compositeDisposable.add(disposable)
    }

    /**
     * This issues the same request as getExerciseList and changes only the callbacks used.
     * Overlapping calls are not queued, so each response is delivered independently as it
     * completes.
     */
    fun getMoreExerciseList(authentication: String, title: String?, start: Int, limit: Int = 10) {

        val disposable = mRetrofitServiceHolder.mRetrofitService.getExerciseBookListSimp(authentication, title, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExerciseBookListBeanSimp>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: ExerciseBookListBeanSimp) {
                        exerciseBooksView.getMoreExerciseBooksSuccessful(response)

                    }

                    override fun onError(e: Throwable) {
                        exerciseBooksView.showNetworkErrorMoreExerciseBooks(e)

                    }


                })
        // Registering the subscription is what lets unSubscribe dispose this request while it is
        // still pending.
        compositeDisposable.add(disposable)
    }



    fun unSubscribe() {

        // clear disposes all tracked requests but keeps the container open, so loads can start
        // again afterwards.
        compositeDisposable.clear()

    }
}
