package com.braroro.magicpotato.mvp.model.classes

// @人
data class AtBean(
        var action: String,
        val type: Int,
        val userList: List<AtBeanUser>?
)
