/*
 * Wraps a response code and message around a list of UserBean entries.
 */
package com.braroro.magicpotato.mvp.model.user

data class UserFansList(
        val code: String,
        val msg: String,
        val content: List<UserBean>
)
