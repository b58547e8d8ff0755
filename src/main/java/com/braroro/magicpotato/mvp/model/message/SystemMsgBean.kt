package com.braroro.magicpotato.mvp.model.message

/**
 * header is set by the list screen only (1-4, see AdapterMsgApply); it is not part of the server data.
 */
data class SystemMsgBean(
    var id: String? = null,
    var title: String? = null,
    var content: String? = null,
    var createTime: String = "",
    var createTimeFriendlyFormat: String? = null,
    var extra: String? = null,
    var unread: Boolean? = null,
    var header: Int = 0
)
