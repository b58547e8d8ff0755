/*
 * Fetches one exercise detail record by id through the shared Retrofit service and passes either
 * the result or the error to the view. getExerciseDetails starts the request and stores its
 * disposable in the injected CompositeDisposable. After unSubscribe clears that container, no
 * pending request can call back into the view.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetails
import com.braroro.magicpotato.mvp.view.exercise.ExerciseDetailsView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExerciseBookDetailsPresenter(val compositeDisposable: CompositeDisposable,
                                   val exerciseBookDetailsView: ExerciseDetailsView) {

    fun getExerciseDetails(authentication: String,id:String) {

        // The request runs on the IO scheduler and the observer runs on the Android main thread,
        // so the view callbacks can update UI directly.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getExerciseDetails(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExerciseDetails>() {
                    // Completion is ignored; the view hears only through onNext or onError.
                    override fun onComplete() {

                    }

                    override fun onNext(response: ExerciseDetails) {
                        exerciseBookDetailsView.getExerciseDetailsSuccessful(response)

                    }

                    override fun onError(e: Throwable) {
                        exerciseBookDetailsView.showNetworkErrorExerciseDetails(e)

                    }


                })
        compositeDisposable.add(disposable)
    }




    fun unSubscribe() {

        // clear disposes every tracked request but keeps the container usable, so
        // getExerciseDetails can be called again afterwards.
        compositeDisposable.clear()

    }
}
