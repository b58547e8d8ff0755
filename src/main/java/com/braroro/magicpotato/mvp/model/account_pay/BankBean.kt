/*
 * Holds one bank's id and name, both nullable and defaulting to null.
 */
package com.braroro.magicpotato.mvp.model.account_pay

data class BankBean(
        var id :String? = null,
        var name: String? = null
)
