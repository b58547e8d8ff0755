/*
 * Receives ExeSignInfo from a presenter, or the network error in its place.
 */
package com.braroro.magicpotato.mvp.view.exercise

import com.braroro.magicpotato.mvp.model.exercise.ExeSignInfo

interface ExeSignInfoView {
    fun getExeSignInfoSuccessful(response: ExeSignInfo)

    fun showNetworkErrorExeSignInfo(e: Throwable)
}
