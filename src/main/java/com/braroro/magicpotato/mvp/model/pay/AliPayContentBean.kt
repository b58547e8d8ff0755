package com.braroro.magicpotato.mvp.model.pay

/**
 * 阿里支付参数
 */
data class AliPayContentBean(
    var orderId: Int = 0,
    var paymentInfo: String? = null
)
