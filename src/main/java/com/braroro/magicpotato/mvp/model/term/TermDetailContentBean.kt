/*
 * Groups referrer, QRCode and timestamp strings with semester, lessons and coupon objects; every
 * field defaults to null.
 */
package com.braroro.magicpotato.mvp.model.term

import com.braroro.magicpotato.mvp.model.coupon.CouponBean

data class TermDetailContentBean(
    var referrer: String? = null,
    var QRCode: String? = null,
    var timestamp: String? = null,
    var semester: SemesterBean? = null
    ,var lessons: List<LessonsBean>? = null,
    var coupon: CouponBean? =null)
