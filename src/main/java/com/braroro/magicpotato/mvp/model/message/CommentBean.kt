/*
 * Holds one comment record as nullable, defaulted fields and converts it into a RepliesBean by
 * copying every field in order plus a trailing false.
 */
package com.braroro.magicpotato.mvp.model.message

/**
 * Every field has a default, so an empty instance is valid; only type is numeric and isRead starts
 * false.
 */
data class CommentBean(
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
    var audio: String? = null,
    var audioDuration: String? = null,
    var replyMid: String? = null,
    var replyMemberName: String? = null,
    var replyId: String? = null,
    var replyComment: String? = null,
    var replyCount: String? = null,
    var pid: String? = null,
    var likeNum: String? = null,
    var createTime: String? = null,
    var updateTime: String? = null,
    var isRead: Boolean = false,
    var createTimeFriendlyFormat: String? = null,
    var memberImgRelativePath: String? = null,
    var memberImgAbsolutePath: String? = null
) {
    fun toRepliesBean(): RepliesBean {
        // Arguments are positional, so their order must match RepliesBean's constructor; swapping
        // two String parameters on either side would compile but misassign values.
        return RepliesBean(page, start, limit, id, mid, memberName, memberImg, objId, objName, type, comment, audio,
            audioDuration, replyMid, replyMemberName, replyId, replyComment, replyCount, pid, likeNum, createTime,
            updateTime, isRead, createTimeFriendlyFormat, memberImgRelativePath, memberImgAbsolutePath, false
        )
    }
}
