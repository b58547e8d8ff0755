/*
 * Mutable holder of reply target fields; reply() copies them, with content, into a
 * ReplyReplyCommentBean whose audio fields are null.
 */
package com.braroro.magicpotato.mvp.model.rx_bus_events

data class ReplyCommentBean(var pid: String? = null, var replyMID: String? = null, var replyMName: String? = null, var content: String? = null) {
    /**
     * Clears only the target fields; content keeps its value.
     */
    fun reSet() {
        pid = null
        replyMID = null
        replyMName = null
    }

    fun reply(): ReplyReplyCommentBean {
        return ReplyReplyCommentBean(pid, replyMID, replyMName, content, null, null)
    }
}
