/*
 * Pairs a string status code with one sign-in summary.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExeSignInfo(
        val code : String,
        val content : ExeSignInfoBean
)
