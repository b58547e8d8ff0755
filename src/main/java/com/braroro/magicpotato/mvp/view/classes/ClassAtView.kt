/*
 * Receives the SimpleResponse of an at request, or its Throwable.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.system.SimpleResponse

interface ClassAtView {
    fun atSuccessful(response: SimpleResponse)

    fun showNetworkErrorAt(e: Throwable)
}
