/*
 * Holds one record as a mutable data class: mostly nullable strings, a nullable Int type and two
 * boolean flags. Every field has a default, so it can be built empty and filled field by field.
 */
package com.braroro.magicpotato.mvp.model.term

/**
 * Being a data class, equals, hashCode and copy cover every constructor property. Because all are
 * var, changing a field changes its hash.
 */
data class TermBean(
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
        var viewerNum: String? = null,
        var type: Int? = null,
        var courseId: String? = null,

        var courseName: String? = null,
        var lessonNum: String? = null,
        var createTime: String? = null,
        var updateTime: String? = null,
        var teacherName: String? = null,
        var teacherImg: String? = null,
        var teacherJob: String? = null,
        var lessonId: String? = null,
        var lessonNo: String? = null,
        var lessonName: String? = null,
        var lessonPos: String? = null,
        var beginTimeStr: String? = null,
        var typeStr: String? = null,
        var isPaid: Boolean = false,
        var isAccessable: Boolean = false,
        var lessonNoCn: String? = null,
        var imgRelativePath: String? = null,
        var imgAbsolutePath: String? = null
){
        /**
         * These are plain val, not const val, so Java callers reach them through the Companion
         * getters.
         */
        companion object {

                /**
                 * Compared against the nullable Int type; a null type matches none of the three.
                 */
                val TYPE_OPEN = 1
                val TYPE_MAIN = 2
                val TYPE_OFF_LINE = 3//线下课
        }
}
