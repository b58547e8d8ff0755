/*
 * Immutable record of an Int position and an answer String, which callers may omit.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class TrainDone(val pos: Int, val answer: String = "")
