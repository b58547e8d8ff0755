/*
 * Receives a loaded BookLevelList, or the Throwable that ended its request.
 */
package com.braroro.magicpotato.mvp.view.book

import com.braroro.magicpotato.mvp.model.books.BookLevelList

interface BookLevelsView {
    fun getBookLevelsSuccessful(response: BookLevelList)

    fun showNetworkErrorBookLevels(e: Throwable)
}
