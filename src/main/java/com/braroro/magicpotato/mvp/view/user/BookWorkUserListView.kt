/*
 * Paged callbacks for a user's works, shaped like the own-works view but typed with
 * BookWorkUserList for both initial and further pages.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.user.bookwork.BookWorkUserList

interface BookWorkUserListView {
    /** 获取用户作品列表 成功 */
    fun getBookWorkUserListSuccessful(response: BookWorkUserList)

    /** 网络失败 */
    fun showNetworkErrorBookWorkUserList(e: Throwable)

    /** 获取更多 用户作品列表 成功 */
    fun getMoreBookWorkUserListSuccessful(response: BookWorkUserList)

    /** 网络失败 */
    fun showNetworkErrorMoreBookWorkUserList(e: Throwable)

}
