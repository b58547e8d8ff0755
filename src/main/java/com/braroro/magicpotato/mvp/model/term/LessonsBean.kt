/*
 * Describes one lesson as a mutable value: video and cover paths, durations and timestamps as
 * strings, an access status and a playing flag. Only beginTime lacks a default, so every
 * constructor call must pass it.
 */
package com.braroro.magicpotato.mvp.model.term

data class LessonsBean(
        //课程封面
        var img: String? = null,
        //课程id
        var id: String? = null,
        var no: String? = null,
        //课程名
        var name: String? = null,
        //课程视频地址
        var videoUrl: String? = null,
        var interval: String? = null,
        var pos: String? = null,
        //课程时长
        var duration: String? = null,
        //可预览课程时长
        var freeDuration: String? = null,
        //目录id
        var courseId: String? = null,
        var createTime: String? = null,
        var updateTime: String? = null,
        //视频时长00:00
        var durationStr: String? = null,
        //二级相对路径
        var imgRelativePath: String? = null,
        //二级绝对路径
        var imgAbsolutePath: String? = null,
        var beginTime: String?,
        //0不可访问，1已完成，2未完成，3等待开课
        var status: Int = ACCESS_UN_ENABLE,
        //是否正在播放
        var isCurrent: Boolean = false
) {
    /**
     * Named status values for 0, 1 and 3; status 2 has no constant here.
     */
    companion object {
        val ACCESS_UN_ENABLE = 0
        val ACCESS_DONE = 1
        val ACCESS_WAITING = 3
    }
}
