/*
 * Receives a loaded ClassListBean, or the Throwable that ended its request.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.classes.ClassListBean

interface ClassJoinedView {
    fun getClassJoinedSuccessful(response: ClassListBean)

    fun showNetworkErrorClassJoined(e: Throwable)
}
