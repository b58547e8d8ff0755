/*
 * Holds one balance record; every field is a mutable, nullable property that defaults to null.
 */
package com.braroro.magicpotato.mvp.model.user.balance

data class BalanceBean(
    var mid: String? = null,
    var amount: String? = null,
    var balance: String? = null,
    var remark: String? = null,
    var type: Int? = null,
    var createTime: String? = null
)
