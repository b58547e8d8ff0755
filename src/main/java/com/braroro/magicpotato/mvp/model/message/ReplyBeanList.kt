/*
 * Wraps a code and message around an optional list of ReplyBean records.
 */
package com.braroro.magicpotato.mvp.model.message

data class ReplyBeanList(
    var code: String? = null,
    var msg: String? = null,
    var content: List<ReplyBean>? = null
)
