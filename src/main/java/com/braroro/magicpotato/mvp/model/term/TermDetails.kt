/*
 * Wraps one TermDetailContentBean with a code and a message, all defaulting to null.
 */
package com.braroro.magicpotato.mvp.model.term

data class TermDetails(
    var code: String? = null,
    var msg: String? = null,
    var content: TermDetailContentBean? = null
)
