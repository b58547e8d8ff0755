/*
 * Response wrapper pairing code and msg with the accounts in content.
 */
package com.braroro.magicpotato.mvp.model.account_pay

data class AccountPayBeanList(
    var code: String? = null,
    var msg: String? = null,
    var content: List<AccountPayBean>? = null
)
