/*
 * Receives a loaded WordDetailBean, or the Throwable that ended its request.
 */
package com.braroro.magicpotato.mvp.view.book

import com.braroro.magicpotato.mvp.model.books.WordDetailBean

interface WordSpellView {
    fun getWordSpellSuccessful(response: WordDetailBean)

    fun showNetworkErrorWordSpell(e: Throwable)
}
