/*
 * Holds a numeric code, a message and string content as one value.
 */
package com.braroro.magicpotato.mvp.model.system

data class SimpleResponse(
        val code: Int,
        val msg: String,
        val content: String
)
