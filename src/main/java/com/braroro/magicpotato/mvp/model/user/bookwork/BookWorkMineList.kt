/*
 * Data class holding a code, a message and a list of BookWorkBean entries.
 */
package com.braroro.magicpotato.mvp.model.user.bookwork

import com.braroro.magicpotato.mvp.model.books.BookWorkBean

data class BookWorkMineList(
    val code: String,
    val msg: String,
    val content: List<BookWorkBean>
)
