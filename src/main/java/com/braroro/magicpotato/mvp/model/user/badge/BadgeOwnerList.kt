/*
 * Pairs a code and msg string with a list of BadgeOwnerBean.
 */
package com.braroro.magicpotato.mvp.model.user.badge

data class BadgeOwnerList(
    val code: String,
    val msg: String,
    val content: List<BadgeOwnerBean>
)
