/*
 * Loads exercise details for a train id and sends them to an ExerciseDetailsByTrainView. The
 * request runs on the IO scheduler and results arrive on the main thread. The subscription is
 * tracked in the caller's CompositeDisposable so unSubscribe can cancel it.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetails
import com.braroro.magicpotato.mvp.view.exercise.ExerciseDetailsByTrainView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExerciseBookDetailsByTrainPresenter(val compositeDisposable: CompositeDisposable, val exerciseBookDetailsView: ExerciseDetailsByTrainView){

    /**
     * id is forwarded as given to getExerciseDetailsByTrainId. Each call starts a separate
     * request, so calling again before the first one finishes can deliver two results to the view.
     */
    fun getExerciseDetails(authentication: String, id: String) {
        val d = mRetrofitServiceHolder.mRetrofitService.getExerciseDetailsByTrainId(authentication, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExerciseDetails>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        exerciseBookDetailsView.showNetworkErrorExerciseDetails(e)
                    }

                    override fun onNext(response: ExerciseDetails) {
                        exerciseBookDetailsView.getExerciseDetailsSuccessful(response)
                    }

                })
        compositeDisposable.add(d)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
