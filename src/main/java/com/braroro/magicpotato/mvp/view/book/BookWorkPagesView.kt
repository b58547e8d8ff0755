/*
 * Receives a loaded BookWorkPageList result, or the Throwable that ended its request.
 */
package com.braroro.magicpotato.mvp.view.book

import com.braroro.magicpotato.mvp.model.books.BookWorkPageList

interface BookWorkPagesView {
    fun getBookWorkPagesSuccessful(response: BookWorkPageList)

    fun showNetworkErrorBookWorkPages(e: Throwable)
}
