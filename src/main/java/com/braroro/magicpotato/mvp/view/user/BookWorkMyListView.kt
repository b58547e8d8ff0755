/*
 * Paged callbacks for the current user's works: initial and More pairs, each delivering a
 * BookWorkMineList on success or a Throwable on failure.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.user.bookwork.BookWorkMineList

interface BookWorkMyListView {
    /** 获取我的作品列表 成功 */
    fun getMyBookWorkListSuccessful(response: BookWorkMineList)

    /** 网络失败 */
    fun showNetworkErrorMyBookWorkList(e: Throwable)

    /** 获取更多 我的作品列表 成功 */
    fun getMoreMyBookWorkListSuccessful(response: BookWorkMineList)

    /** 网络失败 */
    fun showNetworkErrorMoreMyBookWorkList(e: Throwable)

}
