/*
 * Holds one class application record; its ids and creation time are fixed, while the image, name,
 * group, reason and integer status stay mutable.
 */
package com.braroro.magicpotato.mvp.model.classes

data class ApplyBean(
        // 班级成员头像
        var img: String,
        // 班级id
        val id: String,
        // 申请人id
        val mid: String,
        // 班级名称
        var name:String,
        // 班级群号
        var groupId:String,
        // 申请理由
        var reason: String,
        // 申请状态
        var status: Int,

        val createTime: String)
