/*
 * Pairs a page id with an audio URL; both are required, non-null strings.
 */
package com.braroro.magicpotato.mvp.model.books.post

data class PageBean(
        val pageId: String,
        val audioUrl: String
)
