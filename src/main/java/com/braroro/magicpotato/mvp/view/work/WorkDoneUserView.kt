/*
 * Callback pair delivering the list of members who finished a homework, or the network error.
 */
package com.braroro.magicpotato.mvp.view.work

import com.braroro.magicpotato.mvp.model.work.WorkDoneUserList

/**
 * 作业多个已完成view
 */
interface WorkDoneUserView {
    fun getWorkDoneUserSuccessful(response: WorkDoneUserList)
    fun showNetworkErrorWorkDoneUser(e: Throwable)
}
