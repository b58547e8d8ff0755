/*
 * Fetches the replies to one comment, chosen by commentId, and passes them to a
 * CommentReplyListView. The caller supplies the CompositeDisposable that holds each request's
 * subscription and releases it through unSubscribe. Both fetch methods send the same request with
 * start defaulting to 0 and limit to 10. They differ only in which success and error callbacks
 * they call. The network call runs on the IO scheduler, and callbacks run on the Android main
 * thread.
 */
package com.braroro.magicpotato.mvp.presenter.comment

import com.braroro.magicpotato.mvp.model.comment.CommentReplyList
import com.braroro.magicpotato.mvp.view.comment.CommentReplyListView
import com.braroro.magicpotato.singleton.mRetrofitServiceHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * Clearing the caller's container from here also disposes any other subscriptions the caller keeps
 * in it.
 */
class CommentReplyListPresenter(
    val compositeDisposable: CompositeDisposable,
    val commentReplyListView: CommentReplyListView
) {

    /**
     * 获取评论回复列表
     * @param authentication 用户令牌
     * @param commentId 评论id
     * @param start 回复列表导航
     * @param limit 回复数量
     */
    fun getCommentReplyList(
        authentication: String,
        commentId: String,
        start: Int = 0,
        limit: Int = 10
    ) {
        // commentId is non-null here, unlike the nullable id used for the comment list request.
        val disposable =
            mRetrofitServiceHolder.mRetrofitService.getCommentReplyList(authentication, commentId, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<CommentReplyList>() {
                    // Completion is not reported to the view.
                    override fun onComplete() {

                    }

                    override fun onNext(t: CommentReplyList) {
                        commentReplyListView.getCommentReplyListSuccessful(t)
                    }

                    // Receives any Throwable raised in the chain, including conversion errors as
                    // well as network failures.
                    override fun onError(e: Throwable) {
                        commentReplyListView.showNetworkErrorCommentReplyList(e)
                    }
                })

        compositeDisposable.add(disposable)
    }

    /**
     * 获取更多评论回复列表
     * @param authentication 用户令牌
     * @param commentId 评论id
     * @param start 回复列表导航
     * @param limit 回复数量
     */
    fun getMoreCommentReplyList(
        authentication: String,
        commentId: String,
        start: Int = 0,
        limit: Int = 10
    ) {
        // start also defaults to 0 here, so a call that omits it requests the same first page as
        // getCommentReplyList. Paging callers must pass the offset.
        val disposable =
            mRetrofitServiceHolder.mRetrofitService.getCommentReplyList(authentication, commentId, start, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<CommentReplyList>() {
                    override fun onComplete() {

                    }

                    override fun onNext(t: CommentReplyList) {
                        commentReplyListView.getMoreCommentReplyListSuccessful(t)
                    }

                    override fun onError(e: Throwable) {
                        commentReplyListView.showNetworkErrorMoreCommentReplyList(e)
                    }

                })

        // Tracked so unSubscribe can dispose this request if it is still running.
        compositeDisposable.add(disposable)

    }

    fun unSubscribe() {
        // clear, unlike dispose, lets the container accept new requests after this call.
        compositeDisposable.clear()
    }

}
