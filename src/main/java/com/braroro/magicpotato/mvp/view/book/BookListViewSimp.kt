/*
 * Receives BookBeanListSimp pages; implementers must handle the first-load callbacks.
 */
package com.braroro.magicpotato.mvp.view.book

import com.braroro.magicpotato.mvp.model.books.BookBeanListSimp

interface BookListViewSimp {
    fun getBookListSuccessful(response: BookBeanListSimp)

    fun showNetworkErrorBookList(e: Throwable)

    /**
     * The load-more callbacks have empty default bodies, so views without paging can leave them
     * out.
     */
    fun getMoreBookListSuccessful(response: BookBeanListSimp){}

    fun showNetworkErrorMoreBookList(e: Throwable){}
}
