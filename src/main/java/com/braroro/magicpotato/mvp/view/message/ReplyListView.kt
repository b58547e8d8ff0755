/*
 * Paged reply list callbacks: one success and failure pair for the first page and another for
 * further pages, both sharing ReplyBeanList.
 */
package com.braroro.magicpotato.mvp.view.message

import com.braroro.magicpotato.mvp.model.message.ReplyBeanList

interface ReplyListView {
    /** 获取回复列表成功 */
    fun getReplyListSuccessful(response: ReplyBeanList)

    /** 网络失败 */
    fun showNetworkErrorReplyList(e: Throwable)

    /** 获取更多回复列表成功 */
    fun getMoreReplyListSuccessful(response: ReplyBeanList)

    /** 网络失败 */
    fun showNetworkErrorMoreReplyList(e: Throwable)
}
