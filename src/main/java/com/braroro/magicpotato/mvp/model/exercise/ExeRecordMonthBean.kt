package com.braroro.magicpotato.mvp.model.exercise

/**
 * 某月当月练习汇总信息实体
 *
 * @param time 练习月份
 * @param total 总题数
 * @param correct 正确数
 * @param trainings 月份练习列表
 */
data class ExeRecordMonthBean(val time: String, val total: String, val correct: String, val trainings: List<ExeRecordBean>)
