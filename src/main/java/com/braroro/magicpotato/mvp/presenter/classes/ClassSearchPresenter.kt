/*
 * Runs keyword searches over courses through the shared Retrofit service and reports the results
 * to a ClassSearchView. getClassSearch and getMoreClassSearch send the same request with keywords,
 * start and limit, where limit defaults to 10. Only their view callbacks differ, which separates
 * the first page from later pages. Work runs on the IO scheduler, callbacks arrive on the Android
 * main thread, and each subscription is stored in the inherited mCompositeDisposable.
 */
package com.braroro.magicpotato.mvp.presenter.classes

import com.braroro.magicpotato.mvp.model.classes.ClassListBean
import com.braroro.magicpotato.mvp.presenter.base.BasePresenter
import com.braroro.magicpotato.mvp.view.classes.ClassSearchView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ClassSearchPresenter(
    val classSearchView: ClassSearchView
) : BasePresenter() {

    /**
     * 关键字搜索课程
     * @param authentication 用户令牌
     * @param keywords 搜素关键字
     * @param start 课程列表导航
     * @param limit 显示课程列表数量
     */
    fun getClassSearch(authentication: String, keywords: String, start: Int, limit: Int = 10) {
        // keywords is passed through unchanged, with no trimming or empty check, so an empty
        // string is sent as it is.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getClassSearchList(
            authentication,
            keywords,
            start,
            limit
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ClassListBean>() {
                // Nothing happens on completion, and the view is only told through onNext or
                // onError.
                override fun onComplete() {

                }

                override fun onNext(t: ClassListBean) {
                    classSearchView.getClassSearchSuccessful(t)
                }

                // Any Throwable from the chain lands here, not only network failures, for example
                // an error while the response is being converted.
                override fun onError(e: Throwable) {
                    classSearchView.showNetworkErrorClassSearch(e)
                }
            })

        mCompositeDisposable.add(disposable)

    }

    /**
     * 关键字搜索更多课程
     * @param authentication 用户令牌
     * @param keywords 搜素关键字
     * @param start 课程列表导航
     * @param limit 显示课程列表数量
     */
    fun getMoreClassSearch(authentication: String, keywords: String, start: Int, limit: Int = 10) {
        // This is the paging variant, and start is required. The presenter does not track the
        // offset, so the caller must keep and advance it.
        val disposable = mRetrofitServiceHolder.mRetrofitService.getClassSearchList(
            authentication,
            keywords,
            start,
            limit
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<ClassListBean>() {
                override fun onComplete() {

                }

                override fun onNext(t: ClassListBean) {
                    classSearchView.getMoreClassSearchSuccessful(t)
                }

                override fun onError(e: Throwable) {
                    classSearchView.showNetworkErrorMoreClassSearch(e)
                }
            })

        // Stored so the search can be disposed along with the presenter's other subscriptions.
        mCompositeDisposable.add(disposable)

    }

}
