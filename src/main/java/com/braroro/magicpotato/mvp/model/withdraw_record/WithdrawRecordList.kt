/*
 * Wraps a code, a message and a nullable list whose entries may be null.
 */
package com.braroro.magicpotato.mvp.model.withdraw_record

data class WithdrawRecordList(
    var code: String? = null,
    var msg: String? = null,
    var content:List<WithdrawRecordBean?>? = null
)
