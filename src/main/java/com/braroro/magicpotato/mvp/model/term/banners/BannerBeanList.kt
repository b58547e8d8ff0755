/*
 * Wraps a response code and message around an optional list of BannerBean entries.
 */
package com.braroro.magicpotato.mvp.model.term.banners

data class BannerBeanList(
        var code: String? = null,
        var msg: String? = null,
        var content: List<BannerBean>? = null
)
