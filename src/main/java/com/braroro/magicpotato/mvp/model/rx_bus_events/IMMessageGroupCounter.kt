/*
 * Same single-integer shape as IMMessageCounter, but as a separate type it never equals an
 * IMMessageCounter with the same number.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class IMMessageGroupCounter(
    val msgNum: Int
)
