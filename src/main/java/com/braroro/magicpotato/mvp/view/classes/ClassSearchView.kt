/*
 * Receives ClassListBean search pages, with separate success and error callbacks for the first
 * load and for loading more.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.classes.ClassListBean

interface ClassSearchView {
    fun getClassSearchSuccessful(response: ClassListBean)

    fun showNetworkErrorClassSearch(e: Throwable)

    fun getMoreClassSearchSuccessful(response: ClassListBean)

    fun showNetworkErrorMoreClassSearch(e: Throwable)
}
