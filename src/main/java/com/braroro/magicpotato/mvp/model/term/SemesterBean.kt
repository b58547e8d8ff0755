/*
 * Holds one semester, course or lesson record as nullable fields, together with paging values,
 * prices, teacher details, lesson position and image paths.
 */
package com.braroro.magicpotato.mvp.model.term

/**
 * Every property has a default, so an instance can be built with no arguments and filled in part;
 * equality, copy and toString cover all fields. Prices, counts and times are strings, except
 * viewerNum, while paid and accessable start as false but still accept null.
 */
data class SemesterBean(
    var page: String? = null,
    var start: String? = null,
    var limit: String? = null,
    var img: String? = null,
    var id: String? = null,
    var name: String? = null,
    var price: String? = null,
    var discountPrice: String? = null,
    var couponAmount: String? = null,
    var rate: String? = null,
    var brokerage: String? = null,
    var target: String? = null,
    var desc: String? = null,
    var details: String? = null,
    var beginTime: String? = null,
    var viewerNum: Int? = null,
    var type: String? = null,
    var courseId: String? = null,
    var teacherName: String? = null,
    var teacherImg: String? = null,
    var teacherJob: String? = null,
    var courseName: String? = null,
    var lessonNum: String? = null,
    var createTime: String? = null,
    var updateTime: String? = null,

    //lesson
    var lessonId: String? = null,
    var lessonNo: String? = null,
    var lessonName: String? = null,
    var lessonPos: String? = null,
    var beginTimeStr: String? = null,
    var typeStr: String? = null, //免费
    var paid: Boolean? = false,  // 是否支付课程

    var accessable: Boolean? = false,  // 是否支付观看课程

    var lessonNoCn: String? = null,//第一课

    //resource
    var imgRelativePath: String? = null,
    var imgAbsolutePath: String? = null

)
