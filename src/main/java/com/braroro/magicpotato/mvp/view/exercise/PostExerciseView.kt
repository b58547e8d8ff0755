/*
 * Told the outcome of posting an exercise: either the resulting ExerciseResultBean or the network
 * error.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseResultBean

interface PostExerciseView {
    fun postExerciseSuccessful(response: ExerciseResultBean)

    fun showNetworkErrorExercise(e: Throwable)
}
