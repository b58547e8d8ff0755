/*
 * Holds one comment record with its author, target object, text, timestamps and the fields of the
 * comment it replies to, all as plain immutable values.
 */
package com.braroro.magicpotato.mvp.model.comment

/**
 * Page, limit, counts and times are all kept as String, so callers must parse them; only read is
 * Boolean.
 */
data class CommentReplyBean(
    val page: String,
    val start: String,
    val limit: String,
    val id: String,
    val mid: String,
    val memberName: String,
    val memberImg: String,
    val objId: String,
    val objName: String,
    val comment: String,
    val replyMid: String,
    val replyMemberName: String,
    val replyId: String,
    val replyComment: String,
    val replyCount: String,
    val pid: String,
    val likeNum: String,
    val type: String,
    val createTime: String,
    val updateTime: String,
    val read: Boolean,
    val memberImgAbsolutePath: String,
    val memberImgRelativePath: String,
    val createTimeFriendlyFormat: String
)
