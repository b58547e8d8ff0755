/*
 * Loads the recommended course list from the shared Retrofit service and passes the result to a
 * ClassRecView. Both methods build the same RxJava request and add its subscription to the
 * mCompositeDisposable inherited from BasePresenter. They differ only in which view callbacks get
 * the data or the error, so the view can tell a first load from a paging load.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.classes.ClassListBean
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassRecView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassRecPresenter(
    val classRecView: ClassRecView
) : BasePresenter() {

    /**
     * 获取推荐课程页课程列表
     * @param authentication 用户令牌
     * @param start 课程列表导航
     * @param limit 显示课程列表数量
     */
    fun getClassRec(authentication: String, start: Int, limit: Int = 10) {

        // subscribeOn runs the request on an IO thread, and observeOn moves onNext and onError to
        // the Android main thread, so the view callbacks may update widgets directly.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getClassRecList(
            authentication,
            start,
            limit
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ClassListBean>() {
                // Completion is ignored, so the view hears only from onNext or onError.
                override fun onComplete() {

                }

                override fun onNext(t: ClassListBean) {
                    classRecView.getClassRecSuccessful(t)
                }

                override fun onError(e: Throwable) {
                    classRecView.showNetworkErrorClassRec(e)
                }
            })

        // The disposable is kept in the inherited container so this request can be disposed
        // together with the presenter's other subscriptions.
        mCompositeDisposable.add(disposable)

    }

    /**
     * 获取推荐课程页更多课程列表
     * @param authentication 用户令牌
     * @param start 课程列表导航
     * @param limit 显示课程列表数量
     */
    fun getMoreClassRec(authentication: String, start: Int, limit: Int = 10) {

        // This is the same request as getClassRec with the caller's start offset, but results and
        // errors go to the "more" callbacks.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getClassRecList(
            authentication,
            start,
            limit
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ClassListBean>() {
                override fun onComplete() {

                }

                override fun onNext(t: ClassListBean) {
                    classRecView.getMoreClassRecSuccessful(t)
                }

                override fun onError(e: Throwable) {
                    classRecView.showNetworkErrorMoreClassRec(e)
                }
            })

        mCompositeDisposable.add(disposable)

    }

}
