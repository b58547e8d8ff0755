/*
 * Immutable data holder pairing code and msg strings with a list of BookLevelBean entries.
 */
package com.braroro.magicpotato.mvp.model.books

data class BookLevelList(
    val code: String,
    val msg: String,
    val content: List<BookLevelBean>
)
