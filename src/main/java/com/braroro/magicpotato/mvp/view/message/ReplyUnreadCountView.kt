/*
 * Callbacks delivering the unread reply count object, or the Throwable when fetching it fails.
 */
package com.braroro.magicpotato.mvp.view.message

import com.braroro.magicpotato.mvp.model.message.UnreadReplyCount

interface ReplyUnreadCountView {
    /** 获取未读回复数 成功 */
    fun getUnreadReplyCountSuccessful(response: UnreadReplyCount)
    /** 网络失败 */
    fun showNetworkErrorUnreadReplyCount(e: Throwable)
}
