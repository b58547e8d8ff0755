/*
 * Pairs an integer code and message with user content that may be null.
 */
package com.braroro.magicpotato.mvp.model.user

data class UserInfoBean(val code: Int,
                        val msg: String,
                        var content: UserInfoContentBean? = null) {
    companion object {
        val ATTENTION = 1
        val ATTENTION_CANCEL = 2
        val REMARK = 3
    }
}
