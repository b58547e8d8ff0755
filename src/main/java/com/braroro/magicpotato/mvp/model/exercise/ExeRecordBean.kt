package com.braroro.magicpotato.mvp.model.exercise

/**
 * 月份练习内容实体
 *
 * @param id 练习id
 * @param no 微端id
 * @param title 微端名称
 * @param bookId 题库id
 * @param resultId 成绩id
 * @param total 总题数
 * @param correct 正确数
 * @param star 星级
 * @param duration 时长
 * @param beatPercent 超越百分比
 * @param exerciseBookTitle 题库名称
 * @param resultTime 成绩月份
 */
data class ExeRecordBean(
    val id: String, val no: String, val title: String, val bookId: String, val resultId: String,
    val total: String, val correct: String, val star: String, val duration: String, val beatPercent: String,
    val exerciseBookTitle: String, val resultTime: String
)
