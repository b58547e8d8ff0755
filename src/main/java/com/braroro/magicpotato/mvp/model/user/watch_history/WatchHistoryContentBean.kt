package com.braroro.magicpotato.mvp.model.user.watch_history

/**
 * 观看记录列表内容
 */
data class WatchHistoryContentBean(
    var id: String? = null,
    var mid: String? = null,
    var semesterId: String? = null,
    var semesterName: String? = null,
    var semesterImg: String? = null,
    var semesterType: Int = 0,
    var courseId: String? = null,
    var courseName: String? = null,
    var courseImg: String? = null,
    var lessonId: String? = null,
    var nextLessonId: String? = null,
    var lessonName: String? = null,
    var duration: String? = null,
    var pos: String? = null,
    var createTime: String? = null,
    var updateTime: String? = null,
    var durationStr: String? = null,
    var posStr: String? = null,

    var semesterImgRelativePath: String? = null,
    var semesterImgAbsolutePath: String? = null,
    var courseImgRelativePath: String? = null,
    var courseImgAbsolutePath: String? = null


)
