/*
 * Fetches the comments of a target, chosen by type and id, and reports them to a CommentListView.
 * Unlike the course presenters, it does not extend BasePresenter. Instead, the caller passes in
 * the CompositeDisposable that tracks its subscriptions, and unSubscribe clears that container.
 * The first-load and more-load methods send the same request and differ only in the view callbacks
 * they call. Both run on the IO scheduler and deliver results on the Android main thread.
 */
package com.braroro.magicpotato.mvp.presenter.comment

import com.braroro.magicpotato.mvp.model.comment.CommentList
import com.braroro.magicpotato.mvp.view.comment.CommentListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * compositeDisposable belongs to the caller and may be shared, so unSubscribe also disposes
 * anything else the caller put in it.
 */
class CommentListPresenter(
    val compositeDisposable: CompositeDisposable,
    val commentListView: CommentListView
) {

    /**
     * 获取评论列表
     * @param authentication 用户令牌
     * @param type 评论类型
     * @param id 评论对象id
     * @param start 评论列表导航
     * @param limit 显示评论列表数量
     */
    fun getCommentList(
        authentication: String,
        type: Int?,
        id: String?,
        start: Int = 0,
        limit: Int = 10
    ) {

        // type and id are nullable and are handed to the service exactly as given.
        val disposable =
            mRetrofitServiceHolder.mRetrofitService.getCommentList(authentication, type, id, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<CommentList>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: CommentList) {
                        // observeOn has moved delivery to the main thread, so the view may touch
                        // UI here.
                        commentListView.getCommentListSuccessful(t)
                    }

                    override fun onError(e: Throwable) {
                        commentListView.showNetworkErrorCommentList(e)
                    }
                })

        compositeDisposable.add(disposable)

    }

    /**
     * 获取更多评论列表
     * @param authentication 用户令牌
     * @param type 评论类型
     * @param id 评论对象id
     * @param start 评论列表导航
     * @param limit 显示评论列表数量
     */
    fun getMoreCommentList(
        authentication: String,
        type: Int?,
        id: String?,
        start: Int,
        limit: Int = 10
    ) {

        // start has no default here, while it is 0 in getCommentList, so every paging call must
        // state its offset.
        val disposable =
            mRetrofitServiceHolder.mRetrofitService.getCommentList(authentication, type, id, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<CommentList>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: CommentList) {
                        commentListView.getMoreCommentListSuccessful(t)
                    }

                    override fun onError(e: Throwable) {
                        commentListView.showNetworkErrorMoreCommentList(e)
                    }
                })

        compositeDisposable.add(disposable)

    }

    fun unSubscribe() {
        // clear disposes every tracked request but leaves the container usable, so later get calls
        // can still add to it. dispose would make it reject new subscriptions.
        compositeDisposable.clear()
    }

}
