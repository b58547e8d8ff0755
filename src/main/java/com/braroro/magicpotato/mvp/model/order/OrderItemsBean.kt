/*
 * Holds one product line of an order, with its coupon, prices and timestamps, as nullable strings
 * that all default to null, so an instance can be built with any subset of fields.
 */
package com.braroro.magicpotato.mvp.model.order

/**
 * Amounts, counts and times are all Strings, so callers must parse them; equality and copy use all
 * seventeen properties.
 */
data class OrderItemsBean(
    var id: String? = null,
    var orderId: String? = null,
    var productId: String? = null,
    var productName:  String? = null,
    var productImg: String? = null,
    var productItemId: String? = null,
    var productItemLabel: String? = null,
    var originalPrice: String? = null,
    var discountPrice: String? = null,
    var num: String? = null,
    var couponId: String? = null,
    var couponAmount: String? = null,
    var totalFee: String? = null,
    var createTime: String? = null,
    var updateTime: String? = null,
    var productImgRelativePath: String? = null,
    var price: String? = null,
)
