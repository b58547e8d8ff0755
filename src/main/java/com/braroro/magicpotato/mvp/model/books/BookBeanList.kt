/*
 * Pairs a code and a message with a list of BookBean records.
 */
package com.braroro.magicpotato.mvp.model.books

data class BookBeanList(val code: String, val msg:String, val content: List<BookBean>)
