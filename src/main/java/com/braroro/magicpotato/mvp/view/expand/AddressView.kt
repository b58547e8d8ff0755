/*
 * Callbacks for an address list result or its failure, matching AddressAddView method for method.
 */
package com.braroro.magicpotato.mvp.view.expand

import com.braroro.magicpotato.mvp.model.order.AddressListBean

interface AddressView {
    /** 获取地址列表成功*/
    fun getAddListSuccessful(response: AddressListBean)
    /** 网络失败 */
    fun showNetworkErrorAccountPayList(e: Throwable)
}
