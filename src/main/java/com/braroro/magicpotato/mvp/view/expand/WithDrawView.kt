/*
 * Paged callbacks for withdrawal records: the plain pair serves the first load and the More pair
 * serves appended pages, both using WithdrawRecordList.
 */
package com.braroro.magicpotato.mvp.view.expand

import com.braroro.magicpotato.mvp.model.withdraw_record.WithdrawRecordList

interface WithDrawView {
    /** 获取提现记录列表成功 */
    fun getWithDrawSuccessful(response: WithdrawRecordList)

    /** 网络失败 */
    fun showNetworkErrorWithDraw(e: Throwable)

    /** 获取更多 提现记录列表成功 */
    fun getMoreWithDrawSuccessful(response: WithdrawRecordList)

    /** 网络失败 */
    fun showNetworkErrorMoreWithDraw(e: Throwable)
}
