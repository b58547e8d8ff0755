/*
 * Server reply carrying the unread system message count in content, with a status code and
 * message.
 */
package com.braroro.magicpotato.mvp.model.message

data class UnreadSystemMsgCount(
    var code: String? = null,
    var msg: String? = null,
    var content: Int? = null
)
