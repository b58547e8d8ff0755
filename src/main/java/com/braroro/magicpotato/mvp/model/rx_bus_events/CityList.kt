package com.braroro.magicpotato.mvp.model.rx_bus_events

import com.braroro.magicpotato.mvp.model.system.CityBean

/**
 * 传递城市列表
 */
data class CityList(
    val provinceId: Int,
    val province: String,
    val cityList: List<CityBean>
)
