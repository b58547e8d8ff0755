/*
 * Paged callbacks for badge holders: a success/failure pair for the first load and a More pair for
 * later pages, both carrying BadgeOwnerList.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.user.badge.BadgeOwnerList

interface BadgeOwnerListView {
    /** 获取勋章持有人列表 成功 */
    fun getIconOwnerListSuccessful(response: BadgeOwnerList)

    /** 网络失败 */
    fun showNetworkErrorIconOwnerList(e: Throwable)

    /** 获取更多 勋章持有人列表 成功 */
    fun getMoreIconOwnerListSuccessful(response: BadgeOwnerList)

    /** 网络失败 */
    fun showNetworkErrorMoreIconOwnerList(e: Throwable)
}
