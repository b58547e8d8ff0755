/*
 * Holds one training result from the result endpoint. Counts, star, duration and beatPercent all
 * arrive as strings, so callers must parse them before doing arithmetic.
 */
package com.braroro.magicpotato.mvp.presenter.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainQBean

data class ExerciseResultContentBean(
    val id: String,
    val mid: String,
    val bookId: String,
    val trainingResultId: String,
    val trainingId: String,
    val total: String,
    val correct: String,
    val star: String,
    val duration: String,
    val beatPercent: String,
    val createTime: String,
    val questionResults: List<ExerciseTrainQBean>
)
