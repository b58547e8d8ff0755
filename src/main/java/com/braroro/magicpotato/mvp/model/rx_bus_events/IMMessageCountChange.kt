/*
 * Carries one integer count, and data-class equality, hashCode and toString all derive from it.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class IMMessageCountChange(
    val count: Int
)
