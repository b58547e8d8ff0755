/*
 * Carries the same coupon fields as CouponBean, all nullable and defaulting to null.
 */
package com.braroro.magicpotato.mvp.model.coupon

/**
 * Types differ from CouponBean: amount is an Int here, while lessonNum and status are strings.
 */
data class CouponDetailBean(
    var id: String? = null,
    var name: String? = null,
    var img: String? = null,
    var amount: Int? = null,
    var beginTime: String? = null,
    var endTime: String? = null,
    var semesterId: String? = null,
    var semesterName: String? = null,
    var lessonNum: String? = null,
    var mid: String? = null,
    var referrer: String? = null,
    var status: String? = null
)
