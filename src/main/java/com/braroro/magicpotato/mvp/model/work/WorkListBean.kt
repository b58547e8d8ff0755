package com.braroro.magicpotato.mvp.model.work

/**
 * 作业列表bean
 */

data class WorkListBean(
    val code: Int,
    val msg: String,
    val content: List<WorkBean>,
)
