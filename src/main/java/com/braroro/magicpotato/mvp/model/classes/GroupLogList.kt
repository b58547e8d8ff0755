/*
 * Wraps a string code and message around a LogContentBean of log entries.
 */
package com.braroro.magicpotato.mvp.model.classes

data class GroupLogList(
        val code: String,
        val msg: String,
        val content: LogContentBean
)
