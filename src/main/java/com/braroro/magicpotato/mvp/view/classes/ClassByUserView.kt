/*
 * Receives a loaded ClassListBean, or the Throwable that ended its request.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.classes.ClassListBean

interface ClassByUserView {
    fun getClassByUserSuccessful(response: ClassListBean)

    fun showNetworkErrorClassByUser(e: Throwable)
}
