/*
 * Receives a loaded BookPageList, or the Throwable that ended its request.
 */
package com.braroro.magicpotato.mvp.view.book

import com.braroro.magicpotato.mvp.model.books.BookPageList

interface BookPagesView {
    fun getBookPagesSuccessful(response: BookPageList)

    fun showNetworkErrorBookPages(e: Throwable)
}
