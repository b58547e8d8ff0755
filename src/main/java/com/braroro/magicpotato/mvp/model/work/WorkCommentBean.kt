/*
 * Response envelope pairing a status code and message with one WorkItemBean.
 */
package com.braroro.magicpotato.mvp.model.work

data class WorkCommentBean(val code: Int, val msg: String, val content: WorkItemBean)
