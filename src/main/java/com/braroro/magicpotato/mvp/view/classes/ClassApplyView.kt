/*
 * Serves two independent requests, a ClassBeanWrap lookup and an apply send that returns a
 * SimpleResponse, and gives each its own success and error callback.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.classes.ClassBeanWrap
import com.braroro.magicpotato.mvp.model.system.SimpleResponse

interface ClassApplyView {
    fun getClassInfoSuccessful(response: ClassBeanWrap)

    fun showNetworkErrorGetClassInfo(e: Throwable)

    fun joinApplySendSuccessful(response: SimpleResponse)

    fun showNetworkErrorApplySend(e: Throwable)
}
