/*
 * Holds one withdrawal record as a data class whose fields are all nullable Strings defaulting to
 * null, so an instance can be built empty and filled in part.
 */
package com.braroro.magicpotato.mvp.model.withdraw_record

/**
 * Generated equals, hashCode and copy cover all seventeen fields.
 */
data class WithdrawRecordBean(
    var page: String? = null,
    var start: String? = null,
    var limit: String? = null,
    var id: String? = null,
    var mid: String? = null,
    var pid: String? = null,
    var memberName: String? = null,
    var memberPhone: String? = null,
    var bankId: String? = null,
    var bank: String? = null,
    var account: String? = null,
    var accountName: String? = null,
    var amount: String? = null,
    var status: String? = null,
    var statusList: String? = null,
    var createTime: String? = null,
    var updateTime: String? = null
)
