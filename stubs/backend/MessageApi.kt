// Stand-in for the app's REST server: part of the app's backend stand-in.
// Messages area: replies to my comments (comments.comments, the records CourseApi stores) and the
// system messages (messages.messages: {mid, type, title, content, extra, unread}). Message types:
// 0 system notice, 1 homework review reminder (extra = WorkItemBean JSON), 2 class join request
// (extra = ApplyBean JSON). Reading a list marks what it returned as read; the unread counts are in AccountApi.
package backend

import com.google.gson.JsonObject

const val MSG_NOTICE = 0
const val MSG_REVIEW = 1
const val MSG_JOIN_REQUEST = 2

/** comments by others that answer one of mine, newest first */
fun Store.repliesToMe(mid: String) =
    where("comments", "comments", "replyMid", mid).filter { it.str("mid") != mid }.sortedByDescending { it.str("createTime") }

/** a system message to the member */
fun Store.notify(mid: String, type: Int, title: String, content: String, extra: String = ""): JsonObject =
    add("messages", "messages", obj("mid" to mid, "type" to type, "title" to title, "content" to content, "extra" to extra, "unread" to true))

/** a comment as the message screens read it (ReplyBean / RepliesBean / message.CommentBean) */
private fun Store.commentView(c: JsonObject): JsonObject = comment(c).apply {
    val read = c["read"]?.asBoolean == true
    addProperty("read", read)
    addProperty("unread", !read)
    addProperty("isRead", read)
    for (key in listOf("audio", "audioDuration", "replyMemberName", "replyComment")) if (c.str(key) == null) addProperty(key, "")
}

object MessageApi : Area({
    // replies to me, newest first (paged)
    get("replies") { req -> ok(page(store.repliesToMe(req.meId).map { store.commentView(it) }, req)) }

    // a reply in its thread: the root comment and its replies; my replies in the thread become read
    get("replies/{id}") { req ->
        val reply = store.find("comments", "comments", req.path("id")) ?: return@get fail("回复不存在")
        val rootId = reply.str("pid").takeUnless { it.isNullOrEmpty() || it == "0" } ?: reply.str("id")
        val root = store.find("comments", "comments", rootId!!) ?: reply
        val replies = store.where("comments", "comments", "pid", rootId).sortedBy { it.str("createTime") }
        val content = obj("comment" to store.commentView(root), "replies" to replies.map { store.commentView(it) })
        replies.filter { it.str("replyMid") == req.meId }.forEach { it.addProperty("read", true) }
        ok(content)
    }

    // my system messages of one type, newest first (paged); those returned become read
    get("msg/{type}") { req ->
        val items = store.where("messages", "messages", "mid", req.meId).filter { it.str("type") == req.path("type") }
            .sortedByDescending { it.str("createTime") }
        val shown = page(items.map { it.deepCopy().apply { addProperty("createTimeFriendlyFormat", friendly(it.str("createTime"))) } }, req)
        items.drop(req.int("start", 0)).take(shown.size()).forEach { it.addProperty("unread", false) }
        ok(shown)
    }

    // the message centre's overview: the newest message of each type, unread when any of that type is
    get("sessons") { req ->
        val mine = store.where("messages", "messages", "mid", req.meId)
        ok(mine.groupBy { it.str("type") }.values.map { ofType ->
            ofType.maxByOrNull { it.str("createTime")!! }!!.deepCopy().apply {
                addProperty("unread", ofType.any { it["unread"]?.asBoolean == true })
                addProperty("createTimeFriendlyFormat", friendly(str("createTime")))
            }
        }.sortedBy { it.str("type")!!.toInt() })
    }
})
