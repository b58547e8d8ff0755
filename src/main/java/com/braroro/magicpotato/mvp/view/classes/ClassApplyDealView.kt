/*
 * Receives the SimpleResponse of a deal-apply request, or the Throwable that ended it.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.system.SimpleResponse

interface ClassApplyDealView {
    fun dealApplySuccessful(response: SimpleResponse)

    fun showNetworkErrorDealApply(e: Throwable)
}
