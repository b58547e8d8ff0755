package com.braroro.magicpotato.mvp.model.exercise

/**
 * 排行榜实体
 *
 * @param code 状态码
 * @param msg 状态码描述
 * @param content 排行榜内容实体
 */
data class BillBExerciseListBean(
    val code: String,
    val msg: String,
    val content: BillBExerciseBean
)
