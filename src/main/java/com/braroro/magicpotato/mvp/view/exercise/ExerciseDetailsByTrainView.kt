/*
 * Receives ExerciseDetails from a presenter, or the network error; its methods match those of
 * ExerciseDetailsView.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetails

interface ExerciseDetailsByTrainView {
    fun getExerciseDetailsSuccessful(response: ExerciseDetails)

    fun showNetworkErrorExerciseDetails(e: Throwable)
}
