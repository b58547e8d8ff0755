/*
 * Holds only a numeric code and a message, with no content field.
 */
package com.braroro.magicpotato.mvp.model.system

data class SimpleResponseVery(
        val code: Int,
        val msg: String
)
