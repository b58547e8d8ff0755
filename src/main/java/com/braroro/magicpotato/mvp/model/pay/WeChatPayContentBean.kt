/*
 * Pairs an integer order id with nested WeChat payment info.
 */
package com.braroro.magicpotato.mvp.model.pay

data class WeChatPayContentBean(
    var orderId: Int = 0,
    var paymentInfo: WeChatPaymentInfoBean? = null
)
