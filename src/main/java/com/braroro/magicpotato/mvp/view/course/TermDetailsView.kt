/*
 * Receives one term's TermDetails from a presenter, or the network error instead.
 */
package com.braroro.magicpotato.mvp.view.course

import com.braroro.magicpotato.mvp.model.term.TermDetails

interface TermDetailsView {
    fun getTermDetailsSuccessful(response: TermDetails)

    fun showNetworkErrorTermDetails(e: Throwable)
}
