/*
 * Callbacks that hand an implementer either the loaded bank list or the failure Throwable.
 */
package com.braroro.magicpotato.mvp.view.expand

import com.braroro.magicpotato.mvp.model.account_pay.BankBeanList

interface AccountAddView {
    /** 获取银行列表成功 */
    fun getBankListSuccessful(response: BankBeanList)
    /** 网络失败 */
    fun showNetworkErrorAccountPayList(e: Throwable)
}
