/*
 * Pairs an Int status code and message with one resulting ClassBean.
 */
package com.braroro.magicpotato.mvp.model.classes

data class ClassCreateResponseBean(
        val code: Int,
        val msg: String,
        val content: ClassBean
)
