package com.braroro.magicpotato.mvp.model.rx_bus_events

/**
 * 市或独立区域
 */
data class CityId(
    val text: String,
    val cityId: Int
)
