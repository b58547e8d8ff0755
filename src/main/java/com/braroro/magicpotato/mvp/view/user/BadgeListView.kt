/*
 * Callbacks receiving the full badge list on success or the Throwable on failure.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.user.badge.BadgeBeanList

interface BadgeListView {
    /** 获取勋章列表成功 */
    fun getBadgeListSuccessful(response: BadgeBeanList)
    /** 勋章列表网络失败 */
    fun showNetworkErrorBadgeList(e: Throwable)

}
