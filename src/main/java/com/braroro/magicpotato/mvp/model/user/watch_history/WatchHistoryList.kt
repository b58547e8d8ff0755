package com.braroro.magicpotato.mvp.model.user.watch_history

/**
 * 观看记录列表
 */
data class WatchHistoryList(
    var code: String? = null,
    var msg: String? = null,
    var content: List<WatchHistoryContentBean>? = null,
)
