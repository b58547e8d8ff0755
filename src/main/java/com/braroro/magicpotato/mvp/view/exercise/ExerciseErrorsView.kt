/*
 * Receives ExerciseErrorListBean pages: a success and a network error callback for the first load,
 * and another pair for loading more.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseErrorListBean

interface ExerciseErrorsView {
    fun getExerciseErrorsSuccessful(response: ExerciseErrorListBean)

    fun showNetworkErrorExerciseErrors(e: Throwable)

    fun getMoreExerciseErrorsSuccessful(response: ExerciseErrorListBean)

    fun showNetworkErrorMoreExerciseErrors(e: Throwable)
}
