/*
 * Holds one answer option; only isSelected can change, and it starts false.
 */
package com.braroro.magicpotato.mvp.model.exercise

/**
 * Because isSelected is a constructor property, toggling it changes the results of equals and
 * hashCode.
 */
data class QOptionBean(
    val id: String,
    val questionId: String,
    val no: String,
    val content: String,
    var isSelected: Boolean = false
)
