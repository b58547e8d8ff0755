/*
 * Storage key names, each value equal to its property name except password, which maps to "pwd".
 * Being plain val rather than const, they are read through getters. VersionOption and mJsonCache
 * pass version, jsonUserInfo and jsonSystemOptions as keys to DelegatesExt.preference.
 */
package com.braroro.magicpotato.singleton

object PreferenceKey {
    /**
     *  是否已登录
     */
    val isLogin = "isLogin"
    /**
     *  token
     */
    val token = "token"
    /**
     *  电话号码
     */
    val phone = "phone"
    /**
     * 密码
     */
    val password = "pwd"
    /**
     * 微信的unionid
     */
    val unionid = "unionid"
    /**
     * 腾讯IM 账号的userSig
     */
    val tencentSig = "tencentSig"

    /**
     * 支付方式
     */
    val payWay = "payWay"
    /**
     * json用户信息
     */
    val jsonUserInfo = "jsonUserInfo"
    /**
     *  json系统配置
     */
    val jsonSystemOptions = "jsonSystemOptions"
    /**
     *是否有新消息
     */
    val hasNewIMMessage = "hasNewIMMessage"

    /**
     * 消息通知
     */
    val notificationSwitch = "notificationSwitch"
    /**
     * 强制升级弹框开关
     */
    val version = "version"

    /**
     * 是否显示 上拉加载，全屏 提示
     */
    val showExerciseHint = "showExerciseHint"
}
