/*
 * Wraps a response code and message around an optional list of BankBean entries.
 */
package com.braroro.magicpotato.mvp.model.account_pay

data class BankBeanList(
        var code :String? = null,
        var msg: String? = null,
        var content : List<BankBean>? = null
)
