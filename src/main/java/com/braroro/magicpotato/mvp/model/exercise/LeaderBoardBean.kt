/*
 * Holds one leaderboard row as four read-only strings, with the count kept as text.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class LeaderBoardBean(
    val mid: String,
    val name: String,
    val img: String,
    val count: String
)
