/*
 * Receives a TermBeanList from a presenter, or the network error instead.
 */
package com.braroro.magicpotato.mvp.view.course

import com.braroro.magicpotato.mvp.model.term.TermBeanList

interface TermListView {
    fun getTermsSuccessful(response: TermBeanList)

    fun showNetworkErrorTerms(e: Throwable)
}
