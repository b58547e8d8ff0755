/*
 * Receives the ClassBeanWrap returned by a post, or the Throwable that ended it.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.classes.ClassBeanWrap

interface ClassEditView {
    fun postClassInfoSuccessful(response: ClassBeanWrap)

    fun showNetworkErrorClassEdit(e: Throwable)
}
