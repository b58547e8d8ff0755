/*
 * Response envelope holding code, msg and a poster list whose entries may be null.
 */
package com.braroro.magicpotato.mvp.model.poster

data class PosterBeanList(
    var code: String? = null,
    var msg: String? = null,
    var content: List<PosterBean?>? = null
)
