/*
 * Receives a GroupMemberBean list and the outcome of deleting a member; the delete success
 * callback carries no payload.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.record.GroupMemberBean

interface ClassAtListView {
    fun getMembersSuccessful(response: List<GroupMemberBean>)

    fun showNetworkErrorGetMembers(e: Throwable)

    fun delMemberSuccessful()

    fun showNetworkErrorDelMember(e: Throwable)

}
