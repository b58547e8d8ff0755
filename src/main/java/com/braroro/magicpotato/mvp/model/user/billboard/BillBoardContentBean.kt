/*
 * Pairs a non-null list of UserBean entries with ranking and stars strings.
 */
package com.braroro.magicpotato.mvp.model.user.billboard

import com.braroro.magicpotato.mvp.model.user.UserBean

data class BillBoardContentBean(
    val leaderboard: List<UserBean>,
    val ranking: String,
    val stars: String
)
