/*
 * Serializable word record of six strings; only word is a var, so it alone can be reassigned after
 * construction.
 */
package com.braroro.magicpotato.mvp.model.books

import java.io.Serializable

data class WordBean(
        val id:String,
        var word:String,
        val desc:String,
        val transition:String,
        val audioUrl:String,
        val img:String):Serializable
