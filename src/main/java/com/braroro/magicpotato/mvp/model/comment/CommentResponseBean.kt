package com.braroro.magicpotato.mvp.model.comment

/**
 * Counts such as likeNum and replyCount are held as strings, so callers must parse them; data
 * class equality compares every field, not only id.
 */
data class CommentResponseBean(
    val page: String,
    val start: String,
    val limit: String,
    val id: String,
    val mid: String,//用户id
    val memberName: String,//用户昵称
    val memberImg: String,//用户头像id
    val objId: String,//视频id
    val objName: String,//视频名称
    val comment: String,//评论内容
    val replyMid: String,//回复用户id
    val replyMemberName: String,//回复用户昵称
    val replyId: String,//回复id
    val replyComment: String,//回复内容
    val replyCount: String,//回复条数
    val pid: String,//是否为回复
    val likeNum: String,//点赞条数
    val type: String,//动作类型
    val createTime: String,//创建时间
    val updateTime: String,//更新时间
    val read: Boolean,//是否已读
    val memberImgAbsolutePath: String,//头像图片绝对路径
    val memberImgRelativePath: String,//头像图片相对路径
    val createTimeFriendlyFormat: String//创建时间
)
