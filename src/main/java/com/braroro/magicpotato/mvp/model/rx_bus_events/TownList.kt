/*
 * Immutable record of a province and a city, each with an Int id, plus a list of TownBean entries.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

import com.braroro.magicpotato.mvp.model.system.TownBean

data class TownList(val province: String, val provinceId: Int, val city: String, val cityId: Int, val townList: List<TownBean>)
