/*
 * Holds one book's details as a data class whose equals, hashCode and copy cover every constructor
 * property; all values except five Booleans are strings.
 */
package com.braroro.magicpotato.mvp.model.books

/**
 * star is the only var, so it can be changed in place without copy, and that also changes the
 * object's equals and hashCode results.
 */
data class BookDetailsBean(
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
		var star: Boolean,
		val mid: String,
		val imgRelativePath: String,
		val imgAbsolutePath: String
)
