/*
 * Wraps a single integer position in an immutable data class.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class LessonPosition(
    val pos: Int
)
