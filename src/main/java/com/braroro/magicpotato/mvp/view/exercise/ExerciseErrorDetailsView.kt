/*
 * Receives an ExerciseErrorBeanWrap from a presenter, or the network error that stopped the
 * request.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseErrorBeanWrap

interface ExerciseErrorDetailsView {
    fun getExerciseErrorDetailsSuccessful(response: ExerciseErrorBeanWrap)

    fun showNetworkErrorExerciseErrorDetails(e: Throwable)
}
