/*
 * Receives a loaded BookWorkDetails result, or the Throwable that ended its request.
 */
package com.braroro.magicpotato.mvp.view.book

import com.braroro.magicpotato.mvp.model.books.BookWorkDetails

interface BookWorkDetailsView {
    fun getBookWorkDetailsSuccessful(response: BookWorkDetails)

    fun showNetworkErrorBookWorkDetails(e: Throwable)
}
