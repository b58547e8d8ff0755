/*
 * Reports today's commission through a generic SimpleResponse on success, or the failure Throwable
 * otherwise.
 */
package com.braroro.magicpotato.mvp.view.expand

import com.braroro.magicpotato.mvp.model.system.SimpleResponse

interface TodayBrokerageView {
    /** 获取今日佣金成功 */
    fun getTodayBrokerageSuccessful(response: SimpleResponse)
    /** 网络失败 */
    fun showNetworkErrorTodayBrokerage(e: Throwable)
}
