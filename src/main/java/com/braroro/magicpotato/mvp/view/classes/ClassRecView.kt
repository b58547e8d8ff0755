/*
 * Receives ClassListBean pages, with success and error callbacks split between the first load and
 * later pages.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.classes.ClassListBean

interface ClassRecView {
    fun getClassRecSuccessful(response: ClassListBean)

    fun showNetworkErrorClassRec(e: Throwable)

    fun getMoreClassRecSuccessful(response: ClassListBean)

    fun showNetworkErrorMoreClassRec(e: Throwable)
}
