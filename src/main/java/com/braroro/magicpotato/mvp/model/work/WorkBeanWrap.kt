/*
 * Response envelope pairing a status code and message with one WorkBean.
 */
package com.braroro.magicpotato.mvp.model.work

data class WorkBeanWrap(val code: Int, val msg: String, val content: WorkBean)
