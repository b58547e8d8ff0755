/*
 * Receives ClassBillBMemberList pages, with separate success and error callbacks for the first
 * load and for loading more, so each can be handled differently.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.classes.ClassBillBMemberList

interface ClassBillBMemberView {
    fun getClassBillBMemberSuccessful(response: ClassBillBMemberList)

    fun showNetworkErrorClassBillBMember(e: Throwable)

    fun getMoreClassBillBMemberSuccessful(response: ClassBillBMemberList)

    fun showNetworkErrorMoreClassBillBMember(e: Throwable)
}
