package com.braroro.magicpotato.extension

import java.util.Locale

object StringUtil {
    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    fun stringForTime(ms: Int): String {
        val totalSeconds = ms / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }
}
