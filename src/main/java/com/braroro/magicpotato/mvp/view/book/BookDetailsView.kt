/*
 * Receives a loaded BookDetails, or the Throwable that ended its request.
 */
package com.braroro.magicpotato.mvp.view.book

import com.braroro.magicpotato.mvp.model.books.BookDetails

interface BookDetailsView {
    fun getBookDetailsSuccessful(response: BookDetails)

    fun showNetworkErrorBookDetails(e: Throwable)
}
