package com.braroro.magicpotato.extension

import android.media.MediaPlayer

/**
 * Plays one audio file at a time (IM voice messages).
 */
object MediaUtil {
    private var player: MediaPlayer? = null

    @JvmStatic
    fun getInstance() = this

    fun play(path: String?) {
        stop()
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setDataSource(path)
            mp.setOnCompletionListener { stop() }
            mp.prepare()
            mp.start()
        } catch (e: Exception) {
            stop()
        }
    }

    fun stop() {
        player?.release()
        player = null
    }
}
