/*
 * Holds one banner entry as nullable strings. Every property defaults to null, so an instance can
 * be built with no arguments and filled in field by field.
 */
package com.braroro.magicpotato.mvp.model.term.banners

data class BannerBean(
        var page: String? = null,
        var start: String? = null,
        var limit: String? = null,
        var img: String? = null,
        var id: String? = null,
        var url: String? = null,
        var type: String? = null,
        var createTime: String? = null,
        var updateTime: String? = null,
        var imgRelativePath: String? = null,
        var imgAbsolutePath: String? = null
)
