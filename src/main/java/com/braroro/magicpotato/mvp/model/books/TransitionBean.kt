/*
 * Implements Serializable for Java serialization; beginTime and endTime are strings, and pos is a
 * list of strings.
 */
package com.braroro.magicpotato.mvp.model.books

import java.io.Serializable

data class TransitionBean(
        val no: String,
        val pos: List<String>,
        val beginTime: String,
        val endTime: String
) : Serializable
