/*
 * Holds one exercise training record with every value kept as a string, plus two mutable flags for
 * list display.
 */
package com.braroro.magicpotato.mvp.model.exercise

/**
 * expand and isSelected default to false and are the only var fields, so they can be toggled in
 * place.
 */
data class TrainBean(val id: String, val no: String, val title: String, val exerciseTitle: String,
                     val exerciseDesc: String, val exerciseImg: String, val courseId: String,
                     val viewNum: String, val bookId: String, val resultId: String,
                     val total: String, val correct: String, val star: String,
                     val duration: String, val beatPercent: String, val createTime: String,
                     val resultTime: String,var expand : Boolean = false,var isSelected: Boolean = false)
