/*
 * Holds one coupon's fields as mutable properties, each with a default, so an instance can be
 * created empty and filled later.
 */
package com.braroro.magicpotato.mvp.model.coupon

data class CouponBean(
    var id: String? = null,
    var name: String? = null,
    var img: String? = null,
    var amount: String? = null,
    var beginTime: String? = null,
    var endTime: String? = null,
    var semesterId: String? = null,
    var semesterName: String? = null,
    var lessonNum: Int = 0,
    var mid: String? = null,
    var referrer: String? = null,
    var status: Int = 0
)
