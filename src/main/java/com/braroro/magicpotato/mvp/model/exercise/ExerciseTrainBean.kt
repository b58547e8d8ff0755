/*
 * Pairs a code string with a list of ExerciseTrainQBean entries.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExerciseTrainBean(
    val code: String,
    val content: List<ExerciseTrainQBean>
)
