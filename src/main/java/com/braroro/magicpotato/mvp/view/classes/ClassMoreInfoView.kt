/*
 * Pairs a success callback and an error callback for each of five actions; the join flag, mute
 * flag, quit and delete actions all report a plain SimpleResponse.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.system.SimpleResponse
import com.braroro.magicpotato.mvp.record.GroupMemberBean

interface ClassMoreInfoView {
    fun changeJoinFlagSuccessful(response: SimpleResponse)

    fun showNetworkErrorChangeJoin(e: Throwable)

    fun changeMuteFlagSuccessful(response: SimpleResponse)

    fun showNetworkErrorChangeMute(e: Throwable)

    fun quitClassSuccessful(response: SimpleResponse)

    fun showNetworkErrorQuitClass(e: Throwable)

    fun delClassSuccessful(response: SimpleResponse)

    fun showNetworkErrorDelClass(e: Throwable)

    /**
     * Unlike the other four success callbacks, this one delivers data, a GroupMemberBean list,
     * rather than a status response.
     */
    fun getMembersDBSuccessful(response: List<GroupMemberBean>)

    fun showNetworkErrorGetMembersDB(e: Throwable)
}
