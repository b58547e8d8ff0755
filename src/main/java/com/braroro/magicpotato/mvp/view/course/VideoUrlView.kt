/*
 * Receives the SimpleResponse of the video URL request, or its network error instead.
 */
package com.braroro.magicpotato.mvp.view.course

import com.braroro.magicpotato.mvp.model.system.SimpleResponse

interface VideoUrlView {
    fun getVideoUrlSuccessful(response: SimpleResponse)

    fun showNetworkErrorVideoUrl(e: Throwable)
}
