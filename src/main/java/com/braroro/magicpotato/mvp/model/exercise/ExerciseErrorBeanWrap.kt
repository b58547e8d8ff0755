/*
 * Pairs a code string with one ExerciseErrorBean as content.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExerciseErrorBeanWrap(
    val code: String,
    val content: ExerciseErrorBean
)
