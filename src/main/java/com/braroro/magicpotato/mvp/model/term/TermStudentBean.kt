/*
 * Holds one student record as a flat set of mutable properties: paging values, account and login
 * data, profile details, WeChat fields, token data, study duration and image paths. Numbers, dates
 * and flags such as status are kept as raw strings, and nothing here parses or checks them.
 */
package com.braroro.magicpotato.mvp.model.term

/**
 * Every property is declared in the primary constructor, so the generated equals, hashCode, copy
 * and componentN functions cover all of them. Each has a default, so an empty instance can be made
 * and filled later. The two Booleans default to false instead of null, so a missing value reads as
 * false.
 */
data class TermStudentBean (

    var page: String? = null,
    var start: String? = null,
    var limit: String? = null,
    var img: String? = null,
    var id: String? = null,
    var openId: String? = null,
    var phone: String? = null,
    var code: String? = null,
    var salt: String? = null,
    var pwd: String? = null,
    var name: String? = null,
    var realName: String? = null,
    var email: String? = null,
    var sex: String? = null,
    var birthday: String? = null,
    var cityId: String? = null,
    var cityName: String? = null,
    var referrerPhone: String? = null,
    var wxOpenId: String? = null,
    var wxCode: String? = null,
    var encryptedData: String? = null,
    var iv: String? = null,
    var token: String? = null,
    var tokenUpdateTime: String? = null,
    var pid: String? = null,
    var notificationSwitch: String? = null,
    var status: String? = null,
    var createTime: String? = null,
    var updateTime: String? = null,
    var studyDuration: String? = null,
    var isDisabled: Boolean = false,
    var isProxy: Boolean = false,
    var securityPhone: String? = null,
    var age: String? = null,
    var studyDurationStr: String? = null,
    var imgRelativePath: String? = null,
    var imgAbsolutePath: String? = null
)
