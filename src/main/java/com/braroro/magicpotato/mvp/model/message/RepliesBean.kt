/*
 * Holds one comment record: its author, the object commented on, an optional audio clip, the reply
 * it answers, counts and timestamps, plus paging fields and two flags.
 */
package com.braroro.magicpotato.mvp.model.message

/**
 * Every property has a default, so an instance can be built with no arguments; ids and counts stay
 * strings, isRead starts false and isSelect starts true.
 */
data class RepliesBean(
    var page: String? = null,
    var start: String? = null,
    var limit: String? = null,
    var id: String? = null,
    var mid: String? = null,
    var memberName: String? = null,
    var memberImg: String? = null,
    var objId: String? = null,
    var objName: String? = null,
    var type: Int? = null,
    var comment: String? = null,
    var audio: String? = null,//音频路径
    var audioDuration: String? = null,//音频时长
    var replyMid: String? = null,//回复的评论mid
    var replyMemberName: String? = null,//回复的评论昵称
    var replyId: String? = null,//回复的评论id
    var replyComment: String? = null,//回复的评论
    var replyCount: String? = null,//回复数
    var pid: String? = null,//回复的评论父ID
    var likeNum: String? = null,
    var createTime: String? = null,
    var updateTime: String? = null,
    var isRead: Boolean = false,
    var createTimeFriendlyFormat: String? = null,
    var memberImgRelativePath: String? = null,
    var memberImgAbsolutePath: String? = null,
    var isSelect: Boolean = true
)
