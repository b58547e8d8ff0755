/*
 * Callbacks that hand an implementer either the settlement account list or the failure as a
 * Throwable.
 */
package com.braroro.magicpotato.mvp.view.expand

import com.braroro.magicpotato.mvp.model.account_pay.AccountPayBeanList

interface AccountPayView {
    /** 获取结算账号列表成功 */
    fun getAccountPayListSuccessful(response: AccountPayBeanList)
    /** 网络失败 */
    fun showNetworkErrorAccountPayList(e: Throwable)
}
