/*
 * Holds an introduction, an end time string and a mutable list of items.
 */
package com.braroro.magicpotato.mvp.model.work.post

data class WorkPostBean(val introduction: String,
                        val endTime: String,
                        val items: MutableList<WorkPostItemBean>)
