/*
 * Holds a mutable String wxCode, and reassigning it changes the instance's hashCode.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class WxLogin constructor(var wxCode: String)
