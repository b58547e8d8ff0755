/*
 * Pairs a String status code and message with a list of BookWorkPageBean records.
 */
package com.braroro.magicpotato.mvp.model.books

data class BookWorkPageList(
        val code: String,
        val msg: String,
        val content: List<BookWorkPageBean>
)
