/*
 * Holds one person record as nullable strings: paging values, member details, semester and time
 * fields, and image paths.
 */
package com.braroro.magicpotato.mvp.model.expand_statistics

/**
 * All properties default to null, so an instance can be created with no arguments.
 */
data class ExpandStatisticsPersonBean(
    var page: String? = null,
    var start: String? = null,
    var limit: String? = null,

    var id: String? = null,
    var mid: String? = null,
    var memberName: String? = null,
    var memberImg: String? = null,

    var semesterId: String? = null,
    var referrer: String? = null,
    var type: String? = null,
    var createTime: String? = null,
    var beginTime: String? = null,
    var endTime: String? = null,

    var memberImgRelativePath: String? = null,
    var memberImgAbsolutePath: String? = null
)
