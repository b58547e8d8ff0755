/*
 * Paged callbacks for balance income and expense entries, with first-page and More pairs that each
 * match a BalanceBeanList success to a Throwable failure.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.user.balance.BalanceBeanList

interface BalanceView {
    /** 获取余额收支明细列表 成功 */
    fun getBalanceListSuccessful(response: BalanceBeanList)

    /** 网络失败 */
    fun showNetworkErrorBalanceList(e: Throwable)

    /** 获取更多 余额收支明细列表 成功 */
    fun getMoreBalanceListSuccessful(response: BalanceBeanList)

    /** 网络失败 */
    fun showNetworkErrorMoreBalanceList(e: Throwable)
}
