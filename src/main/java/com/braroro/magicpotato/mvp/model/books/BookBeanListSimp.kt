/*
 * Holds a status code, a message and a list of BookBeanSimp entries.
 */
package com.braroro.magicpotato.mvp.model.books

data class BookBeanListSimp(
    val code: String,
    val msg: String,
    val content: List<BookBeanSimp>
)
