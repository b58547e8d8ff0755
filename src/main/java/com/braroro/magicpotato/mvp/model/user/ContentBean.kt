/*
 * Pairs a numeric id, which defaults to 0, with an optional name and image string.
 */
package com.braroro.magicpotato.mvp.model.user

data class ContentBean(
        var id: Int = 0,
        var name: String? = null,
        var img: String? = null
)
