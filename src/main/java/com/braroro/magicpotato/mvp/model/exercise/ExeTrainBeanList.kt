/*
 * Unlike sibling wrappers, code here is an Int, with a message.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExeTrainBeanList(
        val code : Int,
        val msg : String,
        val content : List<TrainBeanSimp>
)
