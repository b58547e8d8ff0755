/*
 * Wraps a string code and message around one MemberContentBean payload.
 */
package com.braroro.magicpotato.mvp.model.classes

data class GroupMemberList(
        val code: String,
        val msg: String,
        val content: MemberContentBean
)
