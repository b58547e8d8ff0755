/*
 * Has the same callbacks as ExerciseBooksMeView: exercise book pages for the first load and for
 * more, each with its own error callback.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExerciseBookListBean

interface ExerciseBooksView {
    fun getExerciseBooksSuccessful(response: ExerciseBookListBean)

    fun showNetworkErrorExerciseBooks(e: Throwable)

    fun getMoreExerciseBooksSuccessful(response: ExerciseBookListBean)

    fun showNetworkErrorMoreExerciseBooks(e: Throwable)
}
