/*
 * Requests the result of an exercise within a book and passes it to the view on the main thread.
 * The call runs on the io scheduler. Success goes to getExerciseResultSuccessful and any error
 * goes to showNetworkErrorExerciseResult. Subscriptions are kept in the shared CompositeDisposable
 * that unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.view.exercise.ExerciseResultView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExerciseResultPresenter(
    val compositeDisposable: CompositeDisposable,
    val exerciseResultView: ExerciseResultView
) {
    /**
     * resultId defaults to null and is forwarded unchanged, so callers can ask for a result with
     * bookId and id alone.
     */
    fun getExerciseResult(authentication: String, bookId: String,id: String, resultId: String?=null) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getExerciseResult(authentication, bookId, id, resultId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ExerciseResultBean>() {
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    exerciseResultView.showNetworkErrorExerciseResult(e)
                }

                override fun onNext(response: ExerciseResultBean) {
                    exerciseResultView.getExerciseResultSuccessful(response)
                }
            })
        //管理Disposable
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        // Clearing rather than disposing lets the same presenter issue new requests afterwards.
        compositeDisposable.clear()
    }
}
