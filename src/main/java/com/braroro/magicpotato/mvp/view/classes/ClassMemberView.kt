/*
 * Two unrelated results share this contract: getMembersSuccessful receives a LogContentBean rather
 * than a member list, while getMemInitSuccessful receives a MemberContentBean.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.classes.LogContentBean
import com.braroro.magicpotato.mvp.model.classes.MemberContentBean

interface ClassMemberView {
    fun getMembersSuccessful(response: LogContentBean)

    fun showNetworkErrorGetMembers(e: Throwable)

    fun getMemInitSuccessful(response: MemberContentBean)

    fun showNetworkErrorMemInit(e: Throwable)
}
