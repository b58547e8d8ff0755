/*
 * Result wrapper with a code, a message and a list of full ExerciseBookBean records.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExerciseBookListBean(
        val code: String,
        val msg: String,
        val content: List<ExerciseBookBean>
)
