/*
 * Paged callbacks for starred works that reuse BookWorkMineList, with one success/failure pair for
 * the first page and a More pair for appended pages.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.user.bookwork.BookWorkMineList

interface MyStarBookWorkListView {
    /** 获取我星标的作品列表 成功 */
    fun getMyStarBookWorkListSuccessful(response: BookWorkMineList)

    /** 网络失败 */
    fun showNetworkErrorMyStarBookWorkList(e: Throwable)

    /** 获取更多 我星标的作品列表 成功 */
    fun getMoreMyStarBookWorkListSuccessful(response: BookWorkMineList)

    /** 网络失败 */
    fun showNetworkErrorMoreMyStarBookWorkList(e: Throwable)

}
