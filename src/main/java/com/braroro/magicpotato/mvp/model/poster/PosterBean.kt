/*
 * One poster record with image paths and creation time, all nullable strings.
 */
package com.braroro.magicpotato.mvp.model.poster

data class PosterBean(
    var img: String? = null,
    var id: String? = null,
    var createTime: String? = null,
    var imgRelativePath: String? = null,
    var imgAbsolutePath: String? = null
)
