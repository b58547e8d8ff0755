/*
 * Paged callbacks for personal promotion statistics: one success/failure pair serves the first
 * load and a second pair serves loading more, both pairs using ExpandStatisticsPersonList.
 */
package com.braroro.magicpotato.mvp.view.expand

import com.braroro.magicpotato.mvp.model.expand_statistics.ExpandStatisticsPersonList

interface TermExpandStatisticsPersonView {
    /** 获取个人推广统计成功 */
    fun getExpandStatisticsPersonSuccessful(response: ExpandStatisticsPersonList)
    /** 网络失败 */
    fun showNetworkErrorExpandPersonStatistics(e: Throwable)
    /** 获取更多个人推广统计成功 */
    fun getMoreExpandStatisticsPersonSuccessful(response: ExpandStatisticsPersonList)
    /** 网络失败 */
    fun showNetworkErrorMoreExpandPersonStatistics(e: Throwable)
}
