package com.braroro.magicpotato.singleton

/**
 * Fixed flag read by myLogger. Because it is false, the logging calls there do nothing.
 */
object myAppConfig {
    val isDebug: Boolean = false
}
