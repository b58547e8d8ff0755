/*
 * Receives ClassListBean pages, with separate success and error callbacks for the first load and
 * for loading more.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.classes.ClassListBean

interface ClassBillBView {
    fun getClassBillBSuccessful(response: ClassListBean)

    fun showNetworkErrorClassBillB(e: Throwable)

    fun getMoreClassBillBSuccessful(response: ClassListBean)

    fun showNetworkErrorMoreClassBillB(e: Throwable)
}
