/*
 * Wraps one BookWorkBean in a code-and-message response, with flag and action codes in its
 * companion.
 */
package com.braroro.magicpotato.mvp.model.books

data class BookWorkDetails(
    /**
     * 状态码
     */
    val code: String,
    /**
     * 返回信息
     */
    val msg: String,
    /**
     * 配音详情
     */
    val content: BookWorkBean,
) {
    companion object {
        val FLAG_CANCEL = 0
        var FLAG_DO = 1
            private set

        var ACTION_STAR = 1
            private set
        var ACTION_ZAN = 2
            private set
    }
}
