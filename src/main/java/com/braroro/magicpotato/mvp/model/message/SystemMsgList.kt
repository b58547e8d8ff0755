/*
 * Server reply holding a list of system messages. Each part may be absent, so all are nullable.
 */
package com.braroro.magicpotato.mvp.model.message

data class SystemMsgList(
    var code: String? = null,
    var msg: String? = null,
    var content: List<SystemMsgBean>? = null
)
