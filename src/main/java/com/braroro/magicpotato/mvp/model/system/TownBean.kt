package com.braroro.magicpotato.mvp.model.system

//省份内地址
data class TownBean(
        var text: String? = null,
        var value: Int = 0,
        var isSelected: Boolean = false
)
