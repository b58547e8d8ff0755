/*
 * Every field has a default, so it can be built with no arguments.
 */
package com.braroro.magicpotato.mvp.model.user

data class UserInfoSimpleBean(
        var code: Int = 0,
        var msg: String? = null,
        var content: ContentBean? = null
)
