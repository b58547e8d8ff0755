/*
 * Response envelope holding a status code, a message and a list of per-user progress entries.
 */
package com.braroro.magicpotato.mvp.model.work

data class WorkDoneUserList(
    val code: Int,
    val msg: String,
    val content: List<WorkDoneUserBean>,
)
