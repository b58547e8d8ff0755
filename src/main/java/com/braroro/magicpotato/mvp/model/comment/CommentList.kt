/*
 * Wraps a response: code and msg as strings, with content holding the CommentBean records.
 */
package com.braroro.magicpotato.mvp.model.comment

data class CommentList(val code: String,
                       val msg: String,
                       val content: List<CommentBean>
)
