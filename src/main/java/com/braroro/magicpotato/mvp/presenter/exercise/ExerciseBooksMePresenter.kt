/*
 * Loads exercise book lists from getExerciseBookMeList and reports them to an ExerciseBooksMeView.
 * Both entry points send the same request with the same arguments and differ only in which view
 * callbacks they use. getExerciseList uses getExerciseBooksSuccessful and
 * showNetworkErrorExerciseBooks, while getMoreExerciseList uses the "More" pair, so the view can
 * tell a first load from a follow-up. Every request is tracked in one shared CompositeDisposable,
 * which unSubscribe clears.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookListBean
import com.braroro.magicpotato.mvp.view.exercise.ExerciseBooksMeView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExerciseBooksMePresenter(val compositeDisposable: CompositeDisposable, val exerciseBooksMeView: ExerciseBooksMeView) {

    /**
     * start, limit and title are forwarded unchanged, and limit defaults to 10. For example,
     * getExerciseList(auth, null, 0) requests start 0 with limit 10. A null title is passed to the
     * service as is.
     */
    fun getExerciseList(authentication: String, title: String?, start: Int, limit: Int = 10) {

        // The request runs on the IO scheduler and the result comes back on the main thread for
        // the view.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getExerciseBookMeList(authentication, title, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExerciseBookListBean>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: ExerciseBookListBean) {
                        exerciseBooksMeView.getExerciseBooksSuccessful(response)

                    }

                    override fun onError(e: Throwable) {
                        exerciseBooksMeView.showNetworkErrorExerciseBooks(e)

                    }


                })
        compositeDisposable.add(disposable)
    }

    /**
     * This sends the same request as getExerciseList and differs only in the view callbacks. Calls
     * are not serialized, so overlapping requests each deliver their own response in whatever
     * order they finish.
     */
    fun getMoreExerciseList(authentication: String, title: String?, start: Int, limit: Int = 10) {

        val disposable = mRetrofitServiceHolder.mRetrofitService.getExerciseBookMeList(authentication, title, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExerciseBookListBean>() {
                    override fun onComplete() {

                    }

                    override fun onNext(response: ExerciseBookListBean) {
                        exerciseBooksMeView.getMoreExerciseBooksSuccessful(response)

                    }

                    override fun onError(e: Throwable) {
                        exerciseBooksMeView.showNetworkErrorMoreExerciseBooks(e)

                    }


                })
        // Registering here lets unSubscribe cancel a follow-up load as well as a first load.
        compositeDisposable.add(disposable)
    }



    fun unSubscribe() {

        // Clearing disposes every in-flight request from both methods, and the container stays
        // reusable for later calls.
        compositeDisposable.clear()

    }
}
