/*
 * Fetches the exercise training content for a book and item through the shared Retrofit service
 * and passes the result or the error to an ExerciseTrainView. The request runs on the IO scheduler
 * and its callbacks run on the Android main thread. Each request is added to the injected
 * CompositeDisposable, so unSubscribe can cancel any that are still pending.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainBean
import com.braroro.magicpotato.mvp.view.exercise.ExerciseTrainView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/*
 * @desc:习题训练Presenter
 */
class ExerciseTrainPresenter(val compositeDisposable: CompositeDisposable,val exerciseTrainView: ExerciseTrainView) {

    /*
   ***********************************************获取习题训练内容********************************************
  */
    fun getExerciseTrain(authentication:String,bookId:String,id:String){
        // Registering the observer in the composite lets unSubscribe cancel it, so a late response
        // does not reach a view that has gone away.
        compositeDisposable.add(
                mRetrofitServiceHolder.mRetrofitService
                        .getExerciseTrain(authentication,bookId,id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<ExerciseTrainBean>(){
                            // Nothing is needed here because the content arrives in onNext.
                            override fun onComplete() {
                            }

                            override fun onNext(t: ExerciseTrainBean) {
                               exerciseTrainView.getExerciseTrainSuccessful(t)
                            }

                            // Failures go to the view rather than being rethrown, so RxJava does
                            // not pass them to its global error handler.
                            override fun onError(e: Throwable) {
                               exerciseTrainView.showNetworkErrorExerciseTrain(e)
                            }

                        })
        )
    }

    fun unSubscribe() {
        // clear, unlike dispose, leaves the composite usable, so getExerciseTrain still works
        // after unSubscribe.
        compositeDisposable.clear()
    }
}
