/*
 * Holds a String status code, a message and a list of BookWorkBean entries.
 */
package com.braroro.magicpotato.mvp.model.books

data class BookWorkList(
        val code: String,
        val msg: String,
        val content: List<BookWorkBean>
)
