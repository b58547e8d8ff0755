/*
 * Immutable wrapper for one start time, kept as an unparsed String.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class TermStartTime(val startTime: String)
