/*
 * Pairs an Int status code and a message with one BookWorkResponseContentBean.
 */
package com.braroro.magicpotato.mvp.model.books

data class BookWorkResponseBean(
        val code: Int,
        val msg: String,
        val content: BookWorkResponseContentBean

)
