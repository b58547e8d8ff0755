/*
 * Carries a code, a message and an optional list of TermStudentBean, each defaulting to null.
 */
package com.braroro.magicpotato.mvp.model.term

data class TermStudentBeanList(
    var code: String? = null,
    var msg: String? = null,
    var content: List<TermStudentBean>? = null
)
