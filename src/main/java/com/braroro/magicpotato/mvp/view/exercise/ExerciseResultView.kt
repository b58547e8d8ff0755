/*
 * Receives an ExerciseResultBean from a presenter, or the network error; that bean type is
 * imported from the presenter package.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.presenter.exercise.ExerciseResultBean

interface ExerciseResultView {
    fun getExerciseResultSuccessful(response: ExerciseResultBean)

    fun showNetworkErrorExerciseResult(e: Throwable)
}
