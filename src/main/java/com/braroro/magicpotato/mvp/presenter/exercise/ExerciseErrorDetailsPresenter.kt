/*
 * Fetches the details of one exercise error through the shared Retrofit service and passes the
 * outcome to the view. getErrorDetails sends the request on the io scheduler and delivers it on
 * the main thread. A result goes to getExerciseErrorDetailsSuccessful and a Throwable goes to
 * showNetworkErrorExerciseErrorDetails. Each subscription is added to the injected
 * CompositeDisposable, so calling unSubscribe when the view goes away stops any pending callbacks.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseErrorBeanWrap
import com.braroro.magicpotato.mvp.view.exercise.ExerciseErrorDetailsView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExerciseErrorDetailsPresenter(
    val compositeDisposable: CompositeDisposable,
    val exerciseErrorDetailsView: ExerciseErrorDetailsView
) {
    fun getErrorDetails(authentication: String, id: String) {
        val disposable = mRetrofitServiceHolder.mRetrofitService.getErrorDetails(authentication, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ExerciseErrorBeanWrap>() {
                override fun onComplete() {

                }

                // Every failure from the request is handed to the view unchanged, and the view
                // decides how to present it.
                override fun onError(e: Throwable) {
                    exerciseErrorDetailsView.showNetworkErrorExerciseErrorDetails(e)
                }

                override fun onNext(response: ExerciseErrorBeanWrap) {
                    exerciseErrorDetailsView.getExerciseErrorDetailsSuccessful(response)
                }
            })
        //管理Disposable
        compositeDisposable.add(disposable)
    }

    /**
     * clear() disposes every tracked request but leaves the CompositeDisposable usable, so
     * getErrorDetails still works after this call.
     */
    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
