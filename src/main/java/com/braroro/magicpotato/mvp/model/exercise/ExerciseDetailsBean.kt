package com.braroro.magicpotato.mvp.model.exercise

/**
 * Every field is non-null; prices, paging values and counts are held as strings, and only
 * accessable is a Boolean.
 */
data class ExerciseDetailsBean (
    val page:String,   //页数
val start:String,   //开始
val limit:String,   //限制
val id:String,   //id
val no:String,
val title:String,   //标题
val desc:String,   //描述
val img:String,   //图片
val originalPrice:String,   //原价
val discountPrice:String,   //打折价
val courseId:String,   //课程id
val courseName:String,   //课程名
val semesterId:String,   //课程种类id
val accessable: Boolean,
val viewerNum:String,   //浏览次数
val updateTime:String,   //更新时间
val trainings:List<TrainBean>,

val progress:String,
val semesterDetails:String
)
