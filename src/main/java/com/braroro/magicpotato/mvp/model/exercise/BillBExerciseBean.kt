package com.braroro.magicpotato.mvp.model.exercise

/**
 * 排行榜内容实体
 *
 * @param leaderboard 排行列表
 * @param count 总人数
 * @param ranking 自身排名
 */
data class BillBExerciseBean(
    val leaderboard: List<LeaderBoardBean>,
    val count: String,
    val ranking: String
)
