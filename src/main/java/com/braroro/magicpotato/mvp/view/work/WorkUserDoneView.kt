/*
 * Callback pair delivering one member's homework completion state, or the network error.
 */
package com.braroro.magicpotato.mvp.view.work

import com.braroro.magicpotato.mvp.model.work.WorkUserDone

/**
 * 某个人作业完成状态
 */
interface WorkUserDoneView {
    fun getWorkUserDoneSuccessful(response: WorkUserDone)
    fun showNetworkErrorWorkUserDone(e: Throwable)
}
