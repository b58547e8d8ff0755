/*
 * Paged order list callbacks, with initial and More success/failure pairs that both carry
 * OrderBeanList or a Throwable.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.order.OrderBeanList

interface OrderView {
    /** 获取订单列表 */
    fun getOrdersSuccessful(response: OrderBeanList)

    /** 网络失败 */
    fun showNetworkErrorOrders(e: Throwable)

    /** 获取更多 订单列表 */
    fun getMoreOrdersSuccessful(response: OrderBeanList)
    /** 网络失败 */
    fun showNetworkErrorMoreOrders(e: Throwable)
}
