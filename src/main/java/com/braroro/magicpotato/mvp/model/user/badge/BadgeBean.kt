/*
 * Holds one badge record; salesVolume and had are mutable vars, and only level may be null.
 */
package com.braroro.magicpotato.mvp.model.user.badge

data class BadgeBean(
    val page: String,
    val start: String,
    val limit: String,
    val id: String,
    val name: String,
    val desc: String,
    val colorfulImg: String,
    val grayImg: String,
    val starNum: String,
    var salesVolume:Int,
    var had:Boolean,
    val companyId: String,
    val level: Int?
)
