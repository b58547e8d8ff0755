/*
 * Holds string fields for one page record; every field defaults to an empty string, so callers may
 * pass any subset of them.
 */
package com.braroro.magicpotato.mvp.model.books

data class BookWorkPageBean(
        val id: String = "",
        val no: String = "",
        val img: String = "",
        val desc: String = "",
        val translation: String = "",
        val audioUrl: String = "",
        val workId: String = "",
        val pageId: String = ""
)
