package com.braroro.magicpotato.mvp.model.work

/**
 * 用户完成作业
 */
data class WorkUserDone(
    val code: Int,
    val msg: String,
    val content: List<WorkItemBean>,
)
