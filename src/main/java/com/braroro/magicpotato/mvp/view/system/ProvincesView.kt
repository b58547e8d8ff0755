/*
 * Callbacks receiving the province list bean on success or the Throwable on failure.
 */
package com.braroro.magicpotato.mvp.view.system

import com.braroro.magicpotato.mvp.model.system.ProvincesListBean

interface ProvincesView {
    /** 获取省列表成功 */
    fun getProvincesSuccessful(response: ProvincesListBean)
    /** 网络失败 */
    fun showNetworkErrorProvinces(e: Throwable)
}
