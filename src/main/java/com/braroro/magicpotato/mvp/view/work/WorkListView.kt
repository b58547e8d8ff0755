/*
 * Callbacks for the homework list, with separate success and error pairs for the first load and
 * for loading more.
 */
package com.braroro.magicpotato.mvp.view.work

import com.braroro.magicpotato.mvp.model.work.WorkListBean

/**
 * 作业列表view
 */
interface WorkListView {
    fun getWorkListSuccessful(response: WorkListBean)
    fun showNetworkErrorWorkList(e: Throwable)

    fun getMoreWorkListSuccessful(response: WorkListBean)
    fun showNetworkErrorMoreWorkList(e: Throwable)
}
