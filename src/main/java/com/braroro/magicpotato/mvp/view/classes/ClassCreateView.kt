/*
 * Receives the ClassCreateResponseBean from a post, or the Throwable that ended the request.
 */
package com.braroro.magicpotato.mvp.view.classes

import com.braroro.magicpotato.mvp.model.classes.ClassCreateResponseBean

interface ClassCreateView {
    fun postClassSuccessful(response: ClassCreateResponseBean)

    fun showNetworkErrorClassCreate(e: Throwable)
}
