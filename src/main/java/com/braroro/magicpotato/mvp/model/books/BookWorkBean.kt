/*
 * Holds one dubbing record as a data class: paging fields, the member and dubber who made it, the
 * book, play, like and comment counts, and the audio file, with order codes kept in its companion.
 */
package com.braroro.magicpotato.mvp.model.books

/**
 * Only likeNum, star, thumbUp and level are var, so only these can change on an existing instance;
 * since data class equals and hashCode use every constructor field, changing them changes those
 * results.
 */
data class BookWorkBean(
    /**
     * 页码
     */
    val page: String,
    /**
     * 开始记录数
     */
    val start: String,
    /**
     * 每页记录数
     */
    val limit: String,
    /**
     * 配音id
     */
    val id: String,
    /**
     * 用户id
     */
    val mid: String,
    /**
     * 用户名
     */
    val memberName: String,
    /**
     * 头像
     */
    val memberImg: String,
    /**
     * 性别
     */
    val memberSex: String,
    /**
     * 生日
     */
    val memberBirthday: String,
    /**
     * 书籍id
     */
    val bookId: String,
    /**
     * 书籍名称
     */
    val bookTitle: String,
    /**
     * 背景颜色
     */
    val bgColor: String,
    /**
     * 书籍封面
     */
    val bookImg: String,
    /**
     * 被播放次数
     */
    val playNum: Int,
    /**
     * 被点赞数
     */
    var likeNum: Int,
    /**
     * 被评论数
     */
    val commentNum: String,
    /**
     * 是否官方认证
     */
    val official: Boolean,
    /**
     * 创建时间
     */
    val createTime: String,
    /**
     * 是否已收藏
     */
    var star: Boolean,
    /**
     * 是否已点过赞
     */
    var thumbUp: Boolean,
    /**
     * 配音员id
     */
    val tid: String,
    /**
     * 配音员名称
     */
    val tName: String,
    /**
     * 配音员头像
     */
    val tImg: String,
    /**
     * 你的评论
     */
    val comment: String,
    /**
     * 录音文件
     */
    val audio: String,
    /**
     * 音频时长
     */
    val audioDuration: String,
    /**
     * 录音文件匹配度
     */
    var level: Int = 4
) {
    /**
     * The order codes can be read anywhere but set only from inside this companion.
     */
    companion object {
        var ORDER_NEW = 1
            private set
        var ORDER_HOT = 2
            private set
        var ORDER_RANKING = 3
            private set
    }
}
