/*
 * Response envelope pairing a status code and message with WorkCommentTBean entries.
 */
package com.braroro.magicpotato.mvp.model.work

data class WorkCommentT(val code: Int, val msg: String, val content: List<WorkCommentTBean>)
