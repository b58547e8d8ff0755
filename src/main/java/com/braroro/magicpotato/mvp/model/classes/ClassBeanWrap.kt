/*
 * Server reply wrapping one class: a status code, a message and the ClassBean itself.
 */
package com.braroro.magicpotato.mvp.model.classes

data class ClassBeanWrap(
        val code: Int,
        val msg: String,
        val content: ClassBean
)
