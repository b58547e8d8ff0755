/*
 * Performs the same request-and-deliver cycle as the detail presenter, but through
 * getExerciseDetailsSimpSimp, producing an ExerciseDetailsSimp for an ExerciseDetailsViewSimp.
 * Each call adds its disposable to the shared CompositeDisposable. unSubscribe clears them all,
 * and any response arriving after that is dropped instead of reaching the view.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetailsSimp
import com.braroro.magicpotato.mvp.view.exercise.ExerciseDetailsViewSimp
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExerciseBookDetailsPresenterSimp(val compositeDisposable: CompositeDisposable,
                                       val exerciseBookDetailsView: ExerciseDetailsViewSimp) {

    fun getExerciseDetails(authentication: String, id: String) {

        // The network call runs on Schedulers.io(), and onNext or onError is delivered on the main
        // thread.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getExerciseDetailsSimpSimp(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExerciseDetailsSimp>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: ExerciseDetailsSimp) {
                        exerciseBookDetailsView.getExerciseDetailsSuccessful(response)

                    }

                    // Any error signalled by the request stream ends up here; there is no retry,
                    // so recovery is up to the view.
                    override fun onError(e: Throwable) {
                        exerciseBookDetailsView.showNetworkErrorExerciseDetails(e)

                    }


                })
        // Without this registration, unSubscribe could not cancel the request, and a late response
        // would still call the view.
        compositeDisposable.add(disposable)
    }


    fun unSubscribe() {

        compositeDisposable.clear()

    }
}
