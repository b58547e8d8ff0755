/*
 * Receives an ExeRecordCount from a presenter, or the network error that stopped the request.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExeRecordCount

interface ExeRecordCountView {
    fun getExeRecordCountSuccessful(response: ExeRecordCount)

    fun showNetworkErrorExeRecordCount(e: Throwable)
}
