/*
 * Holds the string fields of a WeChat payment request; each is nullable and defaults to null.
 */
package com.braroro.magicpotato.mvp.model.pay

import com.google.gson.annotations.SerializedName

/**
 * Gson fills packageX from the JSON key named package.
 */
data class WeChatPayParamsContentBean(
    var appid: String? = null,
    var partnerid: String? = null,
    var prepayid: String? = null,
    @SerializedName("package")
    var packageX: String? = null,
    var noncestr: String? = null,
    var timestamp: String? = null,
    var sign: String? = null
)
