/*
 * Pairs a list of GroupMemberBean entries with a timestamp kept as a String.
 */
package com.braroro.magicpotato.mvp.model.classes

import com.braroro.magicpotato.mvp.record.GroupMemberBean

data class MemberContentBean(
    val members: List<GroupMemberBean>,
    val timestamp:String
)
