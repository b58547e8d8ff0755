/*
 * Same code and message shape, but content holds the expandable ExerciseBookBeanSimp rows.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExerciseBookListBeanSimp(val code: String, val msg: String, val content: List<ExerciseBookBeanSimp>)
