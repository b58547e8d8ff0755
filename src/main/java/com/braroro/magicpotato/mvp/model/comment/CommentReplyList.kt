/*
 * Wraps a String code, a message and a list of CommentReplyBean records.
 */
package com.braroro.magicpotato.mvp.model.comment

data class CommentReplyList(
    val code: String,
    val msg: String,
    val content: List<CommentReplyBean>
)
