/*
 * Holds a single integer position, and two instances are equal when their positions match.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class AudioPlay(
    val pos: Int
)
