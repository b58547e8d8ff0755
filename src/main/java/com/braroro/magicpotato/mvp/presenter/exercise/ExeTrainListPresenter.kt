/*
 * Pages through exercise trains, optionally filtered by title, and reports each page to an
 * ExeTrainListView. Unlike the other presenters, it takes no CompositeDisposable: requests go into
 * mCompositeDisposable, inherited from BasePresenter, and this class declares no unSubscribe. The
 * two methods share one service call and differ only in their view callbacks, so the view can keep
 * first-page results apart from appended ones.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExeTrainBeanList
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.exercise.ExeTrainListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ExeTrainListPresenter(val exeTrainListView: ExeTrainListView) : BasePresenter() {
    /**
     * title may be null and is passed through unchanged; limit defaults to 10, so
     * getExeTrainList(auth, null, 0) asks for start 0 and limit 10.
     */
    fun getExeTrainList(authentication: String, title: String?, start: Int, limit: Int = 10) {
        val d = mRetrofitServiceHolder.mRetrofitService.getExerciseTrains(authentication, title, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExeTrainBeanList>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        exeTrainListView.showNetworkErrorExeTrainList(e)
                    }

                    override fun onNext(response: ExeTrainBeanList) {
                        exeTrainListView.getExeTrainListSuccessful(response)
                    }

                })
        mCompositeDisposable.add(d)
    }

    /**
     * Same query as getExeTrainList, but errors go to showNetworkErrorMoreExeTrainList, so a
     * failed extra page is handled apart from a failed first load.
     */
    fun getMoreExeTrainList(authentication: String, title: String?, start: Int, limit: Int = 10) {
        val d = mRetrofitServiceHolder.mRetrofitService.getExerciseTrains(authentication, title, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ExeTrainBeanList>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        exeTrainListView.showNetworkErrorMoreExeTrainList(e)
                    }

                    override fun onNext(response: ExeTrainBeanList) {
                        exeTrainListView.getMoreExeTrainListSuccessful(response)
                    }

                })
        mCompositeDisposable.add(d)
    }
}
