/*
 * Wraps a code, a message and a nullable list of CouponBean entries.
 */
package com.braroro.magicpotato.mvp.model.coupon

data class CouponBeanList(
    var code: Int = 0,
    var msg: String? = null,
    var content: List<CouponBean>? = null
)
