/*
 * Wraps a string code and message around one BillBMemberContentBean payload.
 */
package com.braroro.magicpotato.mvp.model.classes

data class ClassBillBMemberList(
        val code: String,
        val msg: String,
        val content: BillBMemberContentBean
)
