package com.braroro.magicpotato.mvp.model.exercise

/**
 * 该月总结实体
 *
 * @param total 总题数
 * @param correct 正确数
 * @param duration 时长
 */
data class ExeRecordCountBean(val total: String, val correct: String, val duration: String)
