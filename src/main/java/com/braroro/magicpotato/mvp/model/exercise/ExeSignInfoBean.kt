/*
 * Sign-in totals and stars are strings; only hadSign is typed Boolean.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExeSignInfoBean(
        val totalSignCount : String,
        val stars : String,
        val seriesSignCount : String,
        val hadSign : Boolean
)
