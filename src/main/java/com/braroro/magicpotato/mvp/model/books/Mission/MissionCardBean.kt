/*
 * Holds one mission card as an immutable value that combines paging fields, display data, level,
 * work references, counts, timestamps and four Boolean flags. Since every property is non-null,
 * the code that builds it must supply all 27 values.
 */
package com.braroro.magicpotato.mvp.model.books.Mission

/**
 * Counts and paging values such as playNum, likeNum, page and limit are Strings, so sorting them
 * by number or doing arithmetic means parsing them first. The generated equals compares all 27
 * properties.
 */
data class MissionCardBean(val page:String,
                           val start:String,
                           val limit:String,
                           val img:String,
                           val id:String,
                           val no:String,
                           val title:String,
                           val bgColor:String,
                           val levelId:String,
                           val levelName:String,
                           val readWorkId:String,
                           val readMemberName:String,
                           val explainWorkId:String,
                           val explainMemberName:String,
                           val playNum:String,
                           val likeNum:String,
                           val visible:String,
                           val createTime:String,
                           val updateTime:String,
                           val companyId:String,val read:Boolean,val listen:Boolean,
                           val study:Boolean,
                           val star:Boolean,
                           val mid:String,
                           val imgRelativePath:String,
                           val imgAbsolutePath:String)
