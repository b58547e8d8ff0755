/*
 * Immutable location record pairing each province, city and town name with its Int id.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class TownId(val province: String, val provinceId: Int, val city: String, val cityId: Int, val town: String, val townId: Int)
