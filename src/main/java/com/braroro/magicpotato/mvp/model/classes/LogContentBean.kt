/*
 * Holds log entries typed as GroupMemberBean, plus one timestamp kept as a string.
 */
package com.braroro.magicpotato.mvp.model.classes

import com.braroro.magicpotato.mvp.record.GroupMemberBean

data class LogContentBean(
        val logs: List<GroupMemberBean>,
        val timestamp: String
)
