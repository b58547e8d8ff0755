/*
 * Pairs an Int status code and message with one CommentResponseBean.
 */
package com.braroro.magicpotato.mvp.model.comment

data class CommentResponse(
    val code: Int,
    val msg: String,
    val content: CommentResponseBean
)
