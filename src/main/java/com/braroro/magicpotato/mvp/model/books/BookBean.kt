/*
 * Holds one book record as a data class of read-only string and boolean fields plus a mutable
 * selection flag, with three distinct integer action codes in the companion.
 */
package com.braroro.magicpotato.mvp.model.books

/**
 * Because isSelected is in the primary constructor, it is part of the generated equals, hashCode
 * and copy, so two otherwise identical books stop comparing equal once one is marked selected.
 */
data class BookBean(val page: String,
                    val start: String,
                    val limit: String,
                    val img: String,
                    val id: String,
                    val no: String,
                    val title: String,
                    val bgColor: String,
                    val levelId: String,
                    val levelName: String,
                    val readWorkId: String,
                    val readMemberName: String,
                    val explainWorkId: String,
                    val explainMemberName: String,
                    val playNum: String,
                    val likeNum: String,
                    val visible: Boolean,
                    val createTime: String,
                    val updateTime: String,
                    val companyId: String,
                    val read: Boolean,
                    val listen: Boolean,
                    val study: Boolean,
                    val star: Boolean,
                    val mid: String,
                    val imgRelativePath: String,
                    val imgAbsolutePath: String,
                    var isSelected : Boolean = false){
    /**
     * These are plain vals, not const, so they are read through getters, and the values 1, 2 and 3
     * must stay distinct.
     */
    companion object {
        val ACTION_READ = 1
        val ACTION_LESSON = 2
        val ACTION_EXPAND = 3
    }
}
