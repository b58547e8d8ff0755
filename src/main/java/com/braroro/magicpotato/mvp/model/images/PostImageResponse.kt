/*
 * Wraps an ImageResponse as content, beside nullable code and msg strings.
 */
package com.braroro.magicpotato.mvp.model.images

/**
 * Every property defaults to null, so it can be built with no arguments.
 */
data class PostImageResponse(
    var code: String? = null,
    var msg: String? = null,
    var content: ImageResponse? = null
)
