/*
 * Wraps a code, a message and a nullable list of person records.
 */
package com.braroro.magicpotato.mvp.model.expand_statistics

data class ExpandStatisticsPersonList(
    var code: String? = null,
    var msg: String? = null,
    var content: List<ExpandStatisticsPersonBean>? = null

)
