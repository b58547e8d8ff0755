/*
 * Pairs a response status code with one month's practice summary totals.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExeRecordCount(val code: String, val content: ExeRecordCountBean)
