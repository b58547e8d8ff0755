/*
 * Receives ExeRecordMonthListBean pages: one success and error pair for the first load, and
 * another for each further page.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExeRecordMonthListBean

interface ExeRecordMonthListView {
    fun getRecordMonthListSuccessful(response: ExeRecordMonthListBean)

    fun showNetworkErrorRecordMonthList(e: Throwable)

    fun getMoreRecordMonthListSuccessful(response: ExeRecordMonthListBean)

    fun showNetworkErrorMoreRecordMonthList(e: Throwable)
}
