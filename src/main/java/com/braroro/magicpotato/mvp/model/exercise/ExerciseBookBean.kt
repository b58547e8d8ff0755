/*
 * Describes one exercise book: paging fields, identity, pricing, course and semester links, and
 * its trainings, nearly all held as strings.
 */
package com.braroro.magicpotato.mvp.model.exercise

data class ExerciseBookBean(
        val page : String,
        val start : String,
        val limit : String,
        val id : String,
        val no : String,
        val title : String,
        val desc : String,
        val img : String,
        val originalPrice : String,//原始金额
        val discountPrice : String,//折扣金额
        val courseId : String,
        val courseName : String,
        val semesterId : String,
        val accessable : Boolean,
        val viewerNum : String,
        val progress : String,
        val updateTime : String,
        val trainings : ArrayList<TrainBean>?

)
