/*
 * Holds an exercise's id and title with its list of TrainBeanSimp trainings.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExerciseDetailsBeanSimp (
    val id:String,   //id
    val title:String,   //标题
    val trainings:List<TrainBeanSimp>
)
