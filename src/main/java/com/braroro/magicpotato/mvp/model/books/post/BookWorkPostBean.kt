/*
 * Holds a book id, two homework ids that default to null, and an editable list of pages.
 */
package com.braroro.magicpotato.mvp.model.books.post

data class BookWorkPostBean(
        val bookId: String,
        val homeworkId: String? = null ,
        val homeworkItemId: String? = null,
        val pages: MutableList<PageBean>
)
