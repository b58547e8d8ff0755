/*
 * Pairs a user id, which stays mutable, with a fixed nickname.
 */
package com.braroro.magicpotato.mvp.model.classes

data class AtBeanUser(
        var id: String,
        val nickname: String
)
