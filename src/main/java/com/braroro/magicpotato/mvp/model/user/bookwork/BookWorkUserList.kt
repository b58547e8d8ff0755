/*
 * Same fields as BookWorkMineList; being a data class gives value-based equals, hashCode and copy.
 */
package com.braroro.magicpotato.mvp.model.user.bookwork

import com.braroro.magicpotato.mvp.model.books.BookWorkBean

data class BookWorkUserList(
    val code: String,
    val msg: String,
    val content: List<BookWorkBean>
)
