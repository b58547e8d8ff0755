/*
 * Callbacks receiving a single MissionCard on success or the Throwable on failure.
 */
package com.braroro.magicpotato.mvp.view.user

import com.braroro.magicpotato.mvp.model.books.Mission.MissionCard

interface MissionCardView {
    /** 获取任务卡成功 */
    fun getMissionCardSuccessful(response: MissionCard)
    /** 网络失败 */
    fun showNetworkErrorMissionCard(e: Throwable)
}
