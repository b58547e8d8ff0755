/*
 * Carries a string code, a message and a list of ClassBean entries.
 */
package com.braroro.magicpotato.mvp.model.classes

data class ClassListBean  (
        val code: String,
        val msg: String,
        val content: List<ClassBean>
        )
