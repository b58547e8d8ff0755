/*
 * Uploads one exercise result for a book and item through the shared Retrofit service and hands
 * the server's ExerciseResultBean or the error to a PostExerciseView. The ExercisePostBean sent
 * carries per-question answers and durations. The upload runs on the IO scheduler and its
 * callbacks run on the main thread. Each upload joins the injected CompositeDisposable, so
 * unSubscribe can cancel it.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.presenter.exercise.post.ExercisePostBean
import com.braroro.magicpotato.mvp.view.exercise.PostExerciseView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/*
 * @desc:上传习题结果Presenter
 */
class PostExercisePresenter(val compositeDisposable: CompositeDisposable,val postExerciseView:PostExerciseView) {

    /*
   ***********************************************上传习题结果********************************************
  */
    fun postExercise(authentication:String,bookId:String,id:String,data:ExercisePostBean){
        // Registering the observer in the composite lets unSubscribe cancel it, so a late reply
        // does not reach a destroyed view.
        compositeDisposable.add(
                mRetrofitServiceHolder.mRetrofitService
                        .postExerciseResult(authentication,bookId,id,data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableObserver<ExerciseResultBean>(){
                            override fun onComplete() {
                            }

                            // The server's reply to the upload is delivered to the view on the
                            // main thread.
                            override fun onNext(t: ExerciseResultBean) {
                                postExerciseView.postExerciseSuccessful(t)
                            }

                            // Failures go to the view rather than being rethrown, so RxJava does
                            // not pass them to its global error handler.
                            override fun onError(e: Throwable) {
                                postExerciseView.showNetworkErrorExercise(e)
                            }

                        })
        )
    }

    fun unSubscribe() {
        // clear keeps the composite reusable, so later calls to postExercise still work after
        // unSubscribe.
        compositeDisposable.clear()
    }
}
