/*
 * Pairs code and msg strings with one ExerciseDetailsBeanSimp as its content.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExerciseDetailsSimp (
    val code:String,
    val msg:String,
    val content:ExerciseDetailsBeanSimp

)
