/*
 * Works like ExerciseBooksView, but the pages arrive as ExerciseBookListBeanSimp, with success and
 * error callbacks for the first load and for more.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookListBeanSimp

interface ExerciseBooksViewSimp {
    fun getExerciseBooksSuccessful(response: ExerciseBookListBeanSimp)

    fun showNetworkErrorExerciseBooks(e: Throwable)

    fun getMoreExerciseBooksSuccessful(response: ExerciseBookListBeanSimp)

    fun showNetworkErrorMoreExerciseBooks(e: Throwable)
}
