/*
 * Holds an id and a count, both kept as strings rather than numbers.
 */
package com.braroro.magicpotato.mvp.model.books

data class BookWorkResponseContentBean(
        val id: String,
        val count: String
)
