/*
 * Pairs an integer position with a string id, and it equals any instance whose two fields match.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class ExpandExe(
    val pos: Int,
    val id: String
)
