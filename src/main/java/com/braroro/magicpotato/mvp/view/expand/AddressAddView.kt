/*
 * Receives either the loaded address list or the failure Throwable; AddressView declares identical
 * signatures.
 */
package com.braroro.magicpotato.mvp.view.expand

import com.braroro.magicpotato.mvp.model.order.AddressListBean

interface AddressAddView {
    /** 获取地址列表成功*/
    fun getAddListSuccessful(response: AddressListBean)
    /** 网络失败 */
    fun showNetworkErrorAccountPayList(e: Throwable)
}
