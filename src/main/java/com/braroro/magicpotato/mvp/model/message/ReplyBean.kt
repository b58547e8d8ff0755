/*
 * Holds one reply record together with paging fields, as a data class whose mutable properties all
 * have defaults, so an instance can be made empty and filled in later.
 */
package com.braroro.magicpotato.mvp.model.message

/**
 * Most values, including counts and times, are nullable strings; only type is an Int, while read
 * and unread are non-null Booleans that default to false.
 */
data class ReplyBean(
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
    var audio: String? = null, //语音地址
    var audioDuration: String? = null, //语音时长
    var replyMid: String? = null,
    var replyMemberName: String? = null,
    var replyId: String? = null,
    var replyComment: String? = null,
    var replyCount: String? = null, //回复的总数
    var pid: String? = null,
    var likeNum: String? = null,
    var createTime: String? = null,
    var updateTime: String? = null,
    var read: Boolean = false,
    var createTimeFriendlyFormat: String? = null,
    var memberImgRelativePath: String? = null, //用户头像的相对资源路径
    var memberImgAbsolutePath: String? = null, //用户头像的绝对路径
    var unread: Boolean = false
)
