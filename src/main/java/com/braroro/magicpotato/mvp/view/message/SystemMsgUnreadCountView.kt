/*
 * Callbacks delivering the unread system message count object, or the Throwable when fetching it
 * fails.
 */
package com.braroro.magicpotato.mvp.view.message

import com.braroro.magicpotato.mvp.model.message.UnreadSystemMsgCount

interface SystemMsgUnreadCountView {
    /** 获取未读系统消息数成功 */
    fun getUnreadSystemMsgCountSuccessful(response: UnreadSystemMsgCount)
    /** 网络失败 */
    fun showNetworkErrorUnreadSystemMsgCount(e: Throwable)
}
