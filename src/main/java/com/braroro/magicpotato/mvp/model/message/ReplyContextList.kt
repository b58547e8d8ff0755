package com.braroro.magicpotato.mvp.model.message

/**
 * content holds the root comment and the replies under it.
 */
data class ReplyContextList(
    var code: String? = null,
    var msg: String? = null,
    var content: ReplyContextBean? = null
)

data class ReplyContextBean(
    var comment: CommentBean? = null,
    var replies: List<RepliesBean>? = null
)
