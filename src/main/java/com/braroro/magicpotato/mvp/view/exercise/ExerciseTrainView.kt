/*
 * Receives one ExerciseTrainBean from a presenter, or the network error instead.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseTrainBean

interface ExerciseTrainView {
    fun getExerciseTrainSuccessful(response: ExerciseTrainBean)

    fun showNetworkErrorExerciseTrain(e: Throwable)
}
