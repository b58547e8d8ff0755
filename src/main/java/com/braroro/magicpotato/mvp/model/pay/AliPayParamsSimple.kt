/*
 * Response holding a status code, a message and content as a plain string.
 */
package com.braroro.magicpotato.mvp.model.pay

data class AliPayParamsSimple(
    var code: Int = 0,
    var msg: String? = null,
    var content: String? = null
)
