/*
 * Pairs a code string with a list of ExerciseErrorBean entries.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExerciseErrorListBean(
    val code: String,
    val content: List<ExerciseErrorBean>
)
