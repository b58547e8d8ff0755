/*
 * Holds one question record: text, media, given and correct answers, explanation and options.
 */
package com.braroro.magicpotato.mvp.model.exercise

/**
 * Every field is non-null, and equality compares all of them, options included.
 */
data class ExerciseErrorBean(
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
    val createTime: String,
    val wrongId: String,
    val duration: String,
    val options: List<QOptionBean>
)
