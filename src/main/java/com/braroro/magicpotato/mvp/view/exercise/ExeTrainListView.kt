/*
 * Receives ExeTrainBeanList pages, with separate success and error callbacks for the first page
 * and for further pages.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExeTrainBeanList

interface ExeTrainListView {
    fun getExeTrainListSuccessful(response: ExeTrainBeanList)

    fun showNetworkErrorExeTrainList(e: Throwable)

    fun getMoreExeTrainListSuccessful(response: ExeTrainBeanList)

    fun showNetworkErrorMoreExeTrainList(e: Throwable)
}
