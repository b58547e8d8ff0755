/*
 * Holds one order, its nested address and item list, plus paging parameters, all as mutable
 * properties of a single data class.
 */
package com.braroro.magicpotato.mvp.model.order

/**
 * Every property has a default, so no-argument construction works; id starts empty and gift false,
 * and generated equality includes the paging fields.
 */
data class OrderBean(
    var page: String? = null,
    var start: String? = null,
    var limit: String? = null,


    var id: String = "",
    var no: String? = null,
    var mid: String? = null,
    var memberPhone: String? = null,
    var memberName: String? = null,
    var totalFee: String? = null,
    var paymentMode: String? = null,
    var outTradeNo: String? = null,
    var addressId: String? = null,
    var expressFee: String? = null,
    var expressNo: String? = null,
    var expressCompany: String? = null,
    var status: Int? = null,
    var referrer: String? = null,
    var pid: String? = null,
    var receiveMid: String? = null,
    var createTime: String? = null,
    var updateTime: String? = null,
    var address: OrderAddressBean? = null,
    var gift: Boolean = false,
    var statusText: String? = null,
    var items: List<OrderItemsBean>? = null
)
