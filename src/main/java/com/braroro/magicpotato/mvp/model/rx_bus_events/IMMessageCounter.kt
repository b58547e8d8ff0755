/*
 * Holds a single integer message number with value-based equality.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class IMMessageCounter(
    val msgNum: Int
)
