package com.braroro.magicpotato.extension

import java.io.File
import java.util.Locale

object DataCleanManager {
    /**
     * The size of everything in the given folders, e.g. "1.50MB".
     */
    fun getCacheSizeOnly(files: List<File>): String {
        val size = files.sumOf { dir -> dir.walk().filter { it.isFile }.sumOf { it.length() } }
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> String.format(Locale.US, "%.2fKB", size / 1024.0)
            size < 1024 * 1024 * 1024 -> String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024)
            else -> String.format(Locale.US, "%.2fGB", size / 1024.0 / 1024 / 1024)
        }
    }

    /**
     * Deletes what the given folders hold; the folders stay.
     */
    fun cleanCustomCacheFilse(files: List<File>) {
        files.forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }
}
