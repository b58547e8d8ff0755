package com.braroro.magicpotato.mvp.model.pay

/**
 * bean 微信支付类
 */
data class WeChatPayParamsSimple(
    var code: Int = 0,
    var msg: String? = null,
    var content: WeChatPayParamsContentBean? = null
)
