/*
 * Paged watch history callbacks: a success/failure pair for the first load and a More pair for
 * following pages, all using WatchHistoryList.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.user.watch_history.WatchHistoryList

interface HistoryWatchView {
    /** 获取历史观看列表成功 */
    fun getHistoryWatchSuccessful(response: WatchHistoryList)
    /** 网络失败 */
    fun showNetworkErrorHistoryWatch(e: Throwable)

    /** 获取更多历史观看列表成功 */
    fun getMoreHistoryWatchSuccessful(response: WatchHistoryList)
    /** 网络失败 */
    fun showNetworkErrorMoreHistoryWatch(e: Throwable)
}
