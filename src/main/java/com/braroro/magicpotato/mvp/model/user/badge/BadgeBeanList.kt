/*
 * Pairs a code and msg string with a list of BadgeBean.
 */
package com.braroro.magicpotato.mvp.model.user.badge

data class BadgeBeanList(
    val code: String,
    val msg: String,
    val content: List<BadgeBean>
)
