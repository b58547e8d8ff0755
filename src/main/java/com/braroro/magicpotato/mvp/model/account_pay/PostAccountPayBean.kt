package com.braroro.magicpotato.mvp.model.account_pay

/**
 * Post获取的后台数据补充信息类
 */

data class PostAccountPayBean(
        var code :String? = null,
        var msg: String? = null,
        var content : AccountPayBean? = null
)
