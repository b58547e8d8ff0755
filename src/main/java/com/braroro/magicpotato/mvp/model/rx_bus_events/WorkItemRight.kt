/*
 * Same shape as WorkItem, but as a separate type it never equals one.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class WorkItemRight(val pos: Int, val itemPos: Int)
