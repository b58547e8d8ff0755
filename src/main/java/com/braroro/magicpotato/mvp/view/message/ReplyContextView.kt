/*
 * Callbacks receiving either a conversation's reply context list or the Throwable from a failed
 * fetch.
 */
package com.braroro.magicpotato.mvp.view.message

import com.braroro.magicpotato.mvp.model.message.ReplyContextList

interface ReplyContextView {
    /** 获取对话列表成功 */
    fun getReplyContextListSuccessful(response: ReplyContextList)

    /** 网络失败 */
    fun showNetworkErrorReplyContextList(e: Throwable)

}
