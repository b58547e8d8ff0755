/*
 * Immutable data holder pairing code and msg strings with a single BookPageListContentBean, not a
 * list.
 */
package com.braroro.magicpotato.mvp.model.books

data class BookPageList(val code: String, val msg: String, val content: BookPageListContentBean)
