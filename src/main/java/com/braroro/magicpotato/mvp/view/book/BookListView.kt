/*
 * Receives BookBeanList pages, with separate success and error callbacks for the first load and
 * for loading more.
 */
package com.braroro.magicpotato.mvp.view.book

import com.braroro.magicpotato.mvp.model.books.BookBeanList

interface BookListView {
    fun getBookListSuccessful(response: BookBeanList)

    fun showNetworkErrorBookList(e: Throwable)

    fun getMoreBookListSuccessful(response: BookBeanList)

    fun showNetworkErrorMoreBookList(e: Throwable)
}
