/*
 * Holds one training question with its text and media strings, answer fields and a mutable list of
 * QOptionBean options.
 */
package com.braroro.magicpotato.mvp.model.exercise

/**
 * Only duration and userAnswer can change after construction; they start as "0" and empty.
 */
data class ExerciseTrainQBean(
    val id: String,
    val trainingId: String,
    val no: String,
    val categoryId: String,
    val category: String,
    val title: String,
    val audio: String,
    val img: String,
    val answer: String,
    val trueAnswer: String,
    val type: String,
    val explain: String,
    val explainAudio: String,
    val knowledge: String,
    val options: MutableList<QOptionBean>,
    var duration: String = "0",
    var userAnswer: String = ""
)
