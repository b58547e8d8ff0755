/*
 * Mutable wrapper around one Int height, which can be reassigned after construction.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class TermPageHeight(var height: Int)
