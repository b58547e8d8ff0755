/*
 * Pairs two Int positions, pos and itemPos, and equality compares both.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class WorkItem(val pos: Int, val itemPos: Int)
