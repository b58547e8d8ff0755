package com.braroro.magicpotato.extension

import com.braroro.magicpotato.mvp.record.GroupMemberBean

/**
 * Orders members by index letter, "#" last.
 */
class PinyinComparator : Comparator<GroupMemberBean> {
    override fun compare(o1: GroupMemberBean, o2: GroupMemberBean): Int = when {
        o1.letters == o2.letters -> 0
        o1.letters == "#" -> 1
        o2.letters == "#" -> -1
        else -> (o1.letters ?: "").compareTo(o2.letters ?: "")
    }
}
