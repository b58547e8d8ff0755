/*
 * Holds one entry's id, names and image, plus its total, finish and check counts.
 */
package com.braroro.magicpotato.mvp.model.work

data class WorkCommentTBean(

        val id: Int,
        val name: String,
        val noteName: String,
        val img: String,
        val total:Int,
        val finish:Int,
        val check:Int

)
