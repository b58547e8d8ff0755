/*
 * Holds one user's account, profile, region, token and status values, mostly as strings, with a
 * few Boolean flags and an Int level; only followed, isSelected and level can be changed after
 * construction.
 */
package com.braroro.magicpotato.mvp.model.user

/**
 * Generated equals, hashCode and copy cover every constructor property, including the mutable
 * ones, so changing followed, isSelected or level changes equality and hash. isSelected defaults
 * to false and level to 4 when the caller omits them.
 */
data class UserBean(
    val page: String,
    val start: String,
    val limit: String,
    val img: String,//头像
    val id: String,
    val openId: String,//微信openId
    val phone: String,
    val code: String,
    val salt: String,
    val pwd: String,
    val name: String,//昵称
    val realName: String,//真实姓名
    val email: String,
    val sex: String,
    val age: String,
    val birthday: String,
    val stateId: String,//省id
    val stateName: String,//省
    val cityId: String,//市Id
    val cityName: String,//市
    val referrerPhone: String,//推荐人手机号
    val encryptedData: String,
    val iv: String,
    val token: String,
    val tokenUpdateTime: String,
    val pid: String,
    val ryToken: String,
    val notificationSwitch: String,//通知开关
    val status: String,
    val createTime: String,
    val updateTime: String,
    val companyOpenId: String,//公众号openId
    val companyId: String,//unionId
    val studyDuration: String,
    val amount: String,
    val proxy: Boolean,//是否是代理
    val disabled: Boolean,
    var followed: Boolean,//是否关注
    val securityPhone: String,
    val studyDurationStr: String,
    var isSelected: Boolean = false,
    var level: Int = 4
)
