/*
 * Serializable holder that pairs code and msg strings with one WordBean, which must itself stay
 * Serializable.
 */
package com.braroro.magicpotato.mvp.model.books

import java.io.Serializable

data class WordDetailBean(val code:String,
                          val msg:String,
                          val content:WordBean):Serializable
