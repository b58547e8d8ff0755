/*
 * Holds one semester's statistics as nullable strings, including click count, buy count and rate,
 * with a nullable list of per-person entries.
 */
package com.braroro.magicpotato.mvp.model.expand_statistics

data class ExpandStatisticsBean(
    var semesterId: String? = null,
    var semesterName: String? = null,
    var semesterImg: String? = null,
    var clickNum: String? = null,
    var buyNum: String? = null,
    var rate: String? = null,
    var semesterImgRelativePath: String? = null,
    var semesterImgAbsolutePath: String? = null,
    var entries: List<ExpandStatisticsPersonBean>? = null
)
