/*
 * Holds one comment record: author, target object, text or audio, the comment it replies to,
 * counts and timestamps are all strings, nested replies are a CommentRepliesBean list, and read is
 * the only Boolean. Since type is a string, comparing it with the Int codes below needs a
 * conversion.
 */
package com.braroro.magicpotato.mvp.model.comment

data class CommentBean(val page: String,
                       val start: String,
                       val limit: String,
                       val id: String,
                       val mid: String,
                       val memberName: String,
                       val memberImg: String,
                       val objId: String,
                       val objName: String,
                       val comment: String,
                       val audio: String,
                       val audioDuration: String,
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
                       val replies: List<CommentRepliesBean>,
                       val read: Boolean,
                       val memberImgAbsolutePath: String,
                       val memberImgRelativePath: String,
                       val createTimeFriendlyFormat: String
) {
    companion object {
        //1为朗读亭评论
        var TYPE_TERM: Int = 1
            /**
             * Private setters leave only CommentBean able to change these codes; being var, they
             * are not compile-time constants.
             */
            private set
        //2为图书评论
        var TYPE_BOOK: Int = 2
            private set
    }
}
