/*
 * Receives a BillBExerciseListBean from a presenter in one call, or the network error instead.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.model.exercise.BillBExerciseListBean

interface ExerciseBillBView {
    fun getExerciseBillBSuccessful(response: BillBExerciseListBean)

    fun showNetworkErrorExerciseBillB(e: Throwable)
}
