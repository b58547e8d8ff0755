package com.braroro.magicpotato.mvp.model.pay

/**
 * 阿里支付类
 */
data class AliPayParams(
    var code: Int = 0,
    var msg: String? = null,
    var content: AliPayContentBean? = null
)
