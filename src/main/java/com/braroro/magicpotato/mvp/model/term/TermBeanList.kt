/*
 * Carries a code, a message and an optional list of TermBean, each defaulting to null.
 */
package com.braroro.magicpotato.mvp.model.term

data class TermBeanList(
    var code: String? = null,
    var msg: String? = null,
    var content: List<TermBean>? = null
)
