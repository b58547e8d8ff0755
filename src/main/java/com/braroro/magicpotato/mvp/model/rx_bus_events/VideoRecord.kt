/*
 * Holds one Int position; equals, hashCode and copy all derive from pos.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class VideoRecord(val pos:Int)
