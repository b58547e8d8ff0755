/*
 * Uses the same callback names as ExerciseDetailsView, but the details arrive as
 * ExerciseDetailsSimp.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseDetailsSimp

interface ExerciseDetailsViewSimp {
    fun getExerciseDetailsSuccessful(response: ExerciseDetailsSimp)

    fun showNetworkErrorExerciseDetails(e: Throwable)
}
