/*
 * Callbacks receiving the system Options object or the Throwable from a failed load.
 */
package com.braroro.magicpotato.mvp.view.system

import com.braroro.magicpotato.mvp.model.system.Options

interface OptionsView {
    /** 获取系统配置成功 */
    fun getOptionsSuccessful(response: Options)
    /** 网络失败 */
    fun showNetworkErrorOptions(e: Throwable)
}
