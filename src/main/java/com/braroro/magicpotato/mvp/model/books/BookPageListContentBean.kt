/*
 * Holds one book entry as an immutable record: its paging values, cover image paths, level,
 * reading and explaining work and member IDs, counts, status flags and its list of BookPageBean
 * pages.
 */
package com.braroro.magicpotato.mvp.model.books

/**
 * All properties are read-only, non-null and fixed at construction. Numeric values such as page,
 * limit, playNum and likeNum are stored as String, so callers must parse them. Equality, hashCode,
 * toString and copy are generated over every listed field, including pages.
 */
data class BookPageListContentBean(
    val page: String,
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
    val readMemberId: String,
    val readMemberName: String,
    val explainWorkId: String,
    val explainMemberId: String,
    val explainMemberName: String,
    val playNum: String,
    val likeNum: String,
    val visible: Boolean,
    val author: String,
    val illustrator: String,
    val publishingHouseId: String,
    val publishingHouse: String,
    val createTime: String,
    val updateTime: String,
    val companyId: String,
    val read: Boolean,
    val memberWorkId: String,
    val listen: Boolean,
    val study: Boolean,
    val star: Boolean,
    val mid: String,
    val pages: List<BookPageBean>,
    val imgRelativePath: String,
    val imgAbsolutePath: String
                                  )
