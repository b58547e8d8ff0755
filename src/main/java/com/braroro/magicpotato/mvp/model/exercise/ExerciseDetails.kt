/*
 * Result wrapper whose content is one ExerciseDetailsBean, not a list.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExerciseDetails(val code: String, val msg: String, val content: ExerciseDetailsBean)
