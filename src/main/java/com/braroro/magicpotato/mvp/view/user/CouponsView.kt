/*
 * Callbacks delivering the coupon list on success, or the Throwable when loading fails.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.coupon.CouponBeanList

interface CouponsView {
    /** 获取优惠券列表 成功 */
    fun getCouponBeanListSuccessful(response: CouponBeanList)

    /** 网络失败 */
    fun showNetworkErrorCouponBeanList(e: Throwable)
}
