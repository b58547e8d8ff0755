/*
 * Has the same callback shape as ClassAtListView: a GroupMemberBean list, plus a payload-free
 * success callback and an error callback for deletion.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.record.GroupMemberBean

interface ClassMemManagerView {
    fun getMembersSuccessful(response: List<GroupMemberBean>)

    fun showNetworkErrorGetMembers(e: Throwable)

    fun delMemberSuccessful()

    fun showNetworkErrorDelMember(e: Throwable)

}
