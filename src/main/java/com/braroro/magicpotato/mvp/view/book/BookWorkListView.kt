/*
 * Receives BookWorkList pages, with success and error callbacks split between the first load and
 * later pages.
 */
package com.braroro.magicpotato.mvp.view.book

import com.braroro.magicpotato.mvp.model.books.BookWorkList

interface BookWorkListView {
    fun getBookWorkListSuccessful(response: BookWorkList)

    fun showNetworkErrorBookWorkList(e: Throwable)

    fun getMoreBookWorkListSuccessful(response: BookWorkList)

    fun showNetworkErrorMoreBookWorkList(e: Throwable)
}
