/*
 * Pairs a nullable code and message with one CouponDetailBean.
 */
package com.braroro.magicpotato.mvp.model.coupon

data class CouponDetail(
    var code: Int? = null,
    var msg: String? = null,
    var content: CouponDetailBean? = null
)
