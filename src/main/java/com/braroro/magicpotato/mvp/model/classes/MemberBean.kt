/*
 * Holds one member record as eleven immutable String properties, so numeric-looking fields such as
 * total and flowerNum stay unparsed text.
 */
package com.braroro.magicpotato.mvp.model.classes

data class MemberBean(
    val img: String,
    val id:String,
    val name: String,
    val noteName:String,
    val total: String,
    val finish: String,
    val check: String,
    val flowerNum:String,
    val createTime:String,
    val imgRelativePath: String,
    val imgAbsolutePath: String
)
