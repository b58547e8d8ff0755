/*
 * Fetches the BillB exercise list for an authentication string and passes it, or any error, to an
 * ExerciseBillBView on the main thread, after the request has run on the IO scheduler.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.BillBExerciseListBean
import com.braroro.magicpotato.mvp.view.exercise.ExerciseBillBView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * The CompositeDisposable comes from the caller; unSubscribe clears it, which disposes this
 * request and anything else the caller put in it.
 */
class ExerciseBillBPresenter(val compositeDisposable: CompositeDisposable, val exerciseBillBView: ExerciseBillBView) {
    fun getExerciseBillB(authentication: String) {
        val d = mRetrofitServiceHolder.mRetrofitService.getBillBExercise(authentication)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<BillBExerciseListBean>() {
                    // Nothing happens on completion; the view hears only from onNext or onError.
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        exerciseBillBView.showNetworkErrorExerciseBillB(e)
                    }

                    override fun onNext(response: BillBExerciseListBean) {
                        exerciseBillBView.getExerciseBillBSuccessful(response)
                    }

                })
        compositeDisposable.add(d)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
