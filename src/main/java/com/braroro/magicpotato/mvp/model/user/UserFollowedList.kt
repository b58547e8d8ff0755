/*
 * Pairs a response code and message with a list of UserBean entries.
 */
package com.braroro.magicpotato.mvp.model.user

data class UserFollowedList(
        val code: String,
        val msg: String,
        val content: List<UserBean>
)
