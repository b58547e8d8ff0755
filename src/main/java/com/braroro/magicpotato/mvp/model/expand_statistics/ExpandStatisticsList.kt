/*
 * Pairs a code and message with a nullable list of semester statistics beans.
 */
package com.braroro.magicpotato.mvp.model.expand_statistics

data class ExpandStatisticsList(
    var code: String? = null,
    var msg: String? = null,
    var content: List<ExpandStatisticsBean>? = null

)
