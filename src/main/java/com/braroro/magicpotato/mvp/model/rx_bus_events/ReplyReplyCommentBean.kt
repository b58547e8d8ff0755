/*
 * Mutable reply record; only content, audio and audioDuration may be omitted, and they default to
 * null.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class ReplyReplyCommentBean(var pid: String?, var replyMID: String?, var replyMName: String?, var content: String? = null, var audio: String? = null, var audioDuration: String? = null)
