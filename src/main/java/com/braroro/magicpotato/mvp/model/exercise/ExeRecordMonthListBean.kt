/*
 * Pairs a string status code with a list of monthly record entries.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExeRecordMonthListBean(
        val code : String,
        val content : List<ExeRecordMonthBean>
)
