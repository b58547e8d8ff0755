/*
 * Immutable value carrying one Int position; instances are equal when their positions match.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class VideoChange(val pos: Int)
