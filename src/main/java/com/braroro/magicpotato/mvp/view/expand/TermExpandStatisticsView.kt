/*
 * Same paged shape as the personal variant: separate success and failure callbacks for the initial
 * statistics load and for each further page.
 */
package com.braroro.magicpotato.mvp.view.expand

import com.braroro.magicpotato.mvp.model.expand_statistics.ExpandStatisticsList

interface TermExpandStatisticsView {
    /** 获取推广统计成功 */
    fun getExpandStatisticsSuccessful(response: ExpandStatisticsList)
    /** 网络失败 */
    fun showNetworkErrorExpandStatistics(e: Throwable)
    /** 获取更多推广统计成功 */
    fun getMoreExpandStatisticsSuccessful(response: ExpandStatisticsList)
    /** 网络失败 */
    fun showNetworkErrorMoreExpandStatistics(e: Throwable)
}
