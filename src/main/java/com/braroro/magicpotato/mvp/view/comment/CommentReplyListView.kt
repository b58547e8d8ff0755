/*
 * Receives comment reply lists from a presenter: success and network failure, both for the first
 * page and for further pages.
 */
package com.braroro.magicpotato.mvp.view.comment

import com.braroro.magicpotato.mvp.model.comment.CommentReplyList

interface CommentReplyListView {
    fun getCommentReplyListSuccessful(response: CommentReplyList)

    fun showNetworkErrorCommentReplyList(e: Throwable)

    fun getMoreCommentReplyListSuccessful(response: CommentReplyList)

    fun showNetworkErrorMoreCommentReplyList(e: Throwable)
}
