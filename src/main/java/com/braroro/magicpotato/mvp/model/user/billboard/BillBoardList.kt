/*
 * Wraps a code, a message and one non-null BillBoardContentBean.
 */
package com.braroro.magicpotato.mvp.model.user.billboard

data class BillBoardList(
    val code: String,
    val msg: String,
    val content: BillBoardContentBean
) {
    /**
     * Three distinct Int values, 1 to 3, not tied to any instance.
     */
    companion object {
        val DAY = 1
        val MONTH = 2
        val WHOLE = 3
    }
}
