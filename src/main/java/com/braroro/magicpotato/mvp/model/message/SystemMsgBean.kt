package com.braroro.magicpotato.mvp.model.message

/**
 * type: 0 system notice, 1 homework review reminder, 2 class join request.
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
    var type: Int = 0,
    var header: Int = 0
)
