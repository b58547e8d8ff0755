/*
 * Immutable value holding one class id string; instances are equal when their classId strings
 * match.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class RemoveClass(val classId: String)
