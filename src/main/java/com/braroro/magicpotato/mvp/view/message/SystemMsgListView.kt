/*
 * Three success/failure pairs, all typed with SystemMsgList, cover the first page of system
 * messages, further pages, and the session message list. Each failure callback receives the
 * Throwable rather than a response.
 */
package com.braroro.magicpotato.mvp.view.message

import com.braroro.magicpotato.mvp.model.message.SystemMsgList

interface SystemMsgListView {
    /** 获取系统消息列表 成功 */
    fun getSystemMsgListSuccessful(response: SystemMsgList)
    /** 网络失败 */
    fun showNetworkErrorSystemMsgList(e:Throwable)
    /** 获取更多系统消息列表 成功 */
    fun getMoreSystemMsgListSuccessful(response: SystemMsgList)
    /** 网络失败 */
    fun showNetworkErrorSystemMoreMsgList(e:Throwable)
    /** 获取会话消息列表 成功 */
    fun getSessionSuccessful(response: SystemMsgList)
    /** 网络失败 */
    fun showNetworkErrorSession(e:Throwable)
}
