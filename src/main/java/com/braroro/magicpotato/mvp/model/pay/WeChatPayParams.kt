/*
 * Response wrapper: status code, message and nested WeChat order content.
 */
package com.braroro.magicpotato.mvp.model.pay

data class WeChatPayParams(
    var code: Int = 0,
    var msg: String? = null,
    var content: WeChatPayContentBean? = null
)
