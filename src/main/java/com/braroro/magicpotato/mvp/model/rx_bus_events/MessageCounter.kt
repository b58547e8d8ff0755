/*
 * Holds one boolean flag that defaults to false when the class is constructed with no arguments.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class MessageCounter(
    val hasMessage: Boolean = false
)
