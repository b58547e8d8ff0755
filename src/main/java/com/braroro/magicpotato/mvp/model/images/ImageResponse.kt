/*
 * Data class carrying one mutable, nullable string, original, which defaults to null.
 */
package com.braroro.magicpotato.mvp.model.images

data class ImageResponse(
    var original: String? = null
)
