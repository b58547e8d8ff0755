/*
 * Response wrapper for an exercise result: a code string plus its content.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

data class ExerciseResultBean(
    val code: String,
    val content: ExerciseResultContentBean
)
