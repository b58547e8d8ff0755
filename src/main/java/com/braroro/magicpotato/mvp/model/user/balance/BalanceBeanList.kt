/*
 * Wraps a code, a message and a nullable list of BalanceBean records.
 */
package com.braroro.magicpotato.mvp.model.user.balance

data class BalanceBeanList(
    var code: String? = null,
    var msg: String? = null,
    var content: List<BalanceBean>? = null
)
