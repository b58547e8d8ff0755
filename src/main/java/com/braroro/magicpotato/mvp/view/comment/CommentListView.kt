/*
 * Callbacks a presenter uses for comment lists: one success and error pair for the first load,
 * another for loading more.
 */
package com.braroro.magicpotato.mvp.view.comment

import com.braroro.magicpotato.mvp.model.comment.CommentList

interface CommentListView {
    fun getCommentListSuccessful(response: CommentList)

    fun showNetworkErrorCommentList(e: Throwable)

    fun getMoreCommentListSuccessful(response: CommentList)

    fun showNetworkErrorMoreCommentList(e: Throwable)
}
