/*
 * Holds one bank account record as Gson maps it from JSON.
 */
package com.braroro.magicpotato.mvp.model.account_pay

import com.google.gson.annotations.SerializedName

data class AccountPayBean(
    var id: String? = null,
    var mid: String? = null,
    var bankId: String? = null,
    var bank: String? = null,
    var account: String? = null,
    var accountName: String? = null,
    var code: String? = null,
    var createTime: String? = null,
    @SerializedName("default")
    var isDefaultX: Boolean = false,
    var isSelected: Boolean = false
)
