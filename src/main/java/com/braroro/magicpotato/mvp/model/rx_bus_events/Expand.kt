/*
 * Pairs an integer position with a string level id as one immutable value with data-class
 * equality.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class Expand(
    val pos: Int,
    val levelId: String
)
