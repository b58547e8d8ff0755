// Stand-in for the app's REST server: part of the app's backend stand-in.
// Course area: banners, semesters (courses) with their lessons and viewers, the courses a member joined,
// lesson video addresses, the watch history, and the comments of any object (courses type 1, book works type 2...).
package backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

/** a record of some of the fields */
fun JsonObject.pick(vararg keys: String) = obj(*keys.map { it to get(it) }.toTypedArray())

fun Store.semester(id: String?): JsonObject? = find("courses", "semesters", id ?: "")

fun Store.lessonsOf(s: JsonObject) = where("courses", "lessons", "courseId", s.str("courseId"))

fun isFree(s: JsonObject) = (s.str("discountPrice")?.toDoubleOrNull() ?: 0.0) == 0.0

/** the paid orders that make their course joined: own purchases, and gifts the member claimed */
fun Store.joiningOrders() = list("orders", "orders").objects().filter { (it["status"]?.asInt ?: 0) >= 1 }
    .mapNotNull { o -> (if (o["gift"]?.asBoolean == true) o.str("receiveMid") else o.str("mid"))?.takeIf { it.isNotEmpty() }?.let { it to o } }

/** ids of the semesters the member joined: bought, gift claimed, or free and watched */
fun Store.joined(mid: String): Set<String> =
    joiningOrders().filter { it.first == mid }.mapNotNull { it.second["items"]?.asJsonArray?.objects()?.firstOrNull()?.str("productId") }.toSet() +
        histories(mid).mapNotNull { it.str("semesterId") }.filter { semester(it)?.let(::isFree) == true }

fun Store.viewers(semesterId: String) = list("account", "members").objects().filter { semesterId in joined(it.str("id")!!) }

/** the member's watch history, latest first */
fun Store.histories(mid: String) = where("courses", "histories", "mid", mid).sortedByDescending { it.str("updateTime") }

/** the member's unused coupon for the semester */
fun Store.couponFor(mid: String, semesterId: String?) = where("orders", "coupons", "mid", mid)
    .firstOrNull { it.str("semesterId") == semesterId && it.str("status") == "0" && it.str("endTime")!! >= now("yyyy-MM-dd") }

/** a semester as the member sees it (TermBean and SemesterBean fields) */
fun Store.term(s: JsonObject, mid: String): JsonObject = s.deepCopy().apply {
    val joined = s.str("id") in joined(mid)
    val open = (joined || isFree(s)) && s.str("beginTime")!! <= now("yyyy-MM-dd HH:mm")
    val last = histories(mid).firstOrNull { it.str("semesterId") == s.str("id") }
    val lesson = last?.let { find("courses", "lessons", it.str("lessonId")!!) }
    Store.merge(this, obj("viewerNum" to viewers(s.str("id")!!).size, "paid" to (joined || isFree(s)), "isPaid" to (joined || isFree(s)),
        "accessable" to open, "isAccessable" to open, "lessonId" to (lesson?.str("id") ?: ""), "lessonNo" to (lesson?.str("no") ?: ""),
        "lessonName" to (lesson?.str("name") ?: ""), "lessonPos" to (last?.str("pos") ?: "0"), "couponAmount" to couponFor(mid, s.str("id"))?.str("amount")))
}

/** "mm:ss" of a count of seconds */
fun clock(seconds: String?) = (seconds?.toIntOrNull() ?: 0).let { "%02d:%02d".format(it / 60, it % 60) }

fun friendly(time: String?): String {
    val t = try { SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time) } catch (e: Exception) { return time ?: "" }
    val minutes = (Date().time - t.time) / 60000
    return when {
        minutes < 1 -> "刚刚"
        minutes < 60 -> "${minutes}分钟前"
        minutes < 24 * 60 -> "${minutes / 60}小时前"
        else -> time!!.take(16)
    }
}

/** a stored comment with its reply count, friendly time and (for top-level lists) its replies */
fun Store.comment(c: JsonObject, withReplies: Boolean = false): JsonObject = c.deepCopy().apply {
    val replies = where("comments", "comments", "pid", c.str("id"))
    addProperty("replyCount", replies.size.toString())
    addProperty("createTimeFriendlyFormat", friendly(c.str("createTime")))
    if (withReplies) add("replies", jsonArray(replies.map { comment(it) }))
}

object CourseApi : Area({
    get("banners") { ok(store.list("courses", "banners")) }

    // type: the course type (1 open, 2 video, 3 offline); 0 or none = all
    get("semesters") { req ->
        val type = req.int("type", 0)
        ok(jsonArray(store.list("courses", "semesters").objects().filter { type == 0 || it["type"].asInt == type }.map { store.term(it, req.meId) }))
    }

    get("members/{id}/semesters") { req ->
        val mid = req.path("id")
        val type = req.int("type", 0)
        ok(jsonArray(store.joined(mid).mapNotNull { store.semester(it) }.filter { type == 0 || it["type"].asInt == type }.map { store.term(it, mid) }))
    }

    // the referrer of a shared link counts a click for that promoter
    get("semesters/{id}") { req ->
        val s = store.semester(req.path("id")) ?: return@get fail("课程不存在")
        val referrer = req.param("referrer")?.takeIf { it != req.meId && store.where("orders", "promoters", "mid", it).isNotEmpty() }
        if (referrer != null && store.where("orders", "referrals", "mid", req.meId).none { it.str("semesterId") == s.str("id") && it.str("referrer") == referrer })
            store.add("orders", "referrals", obj("semesterId" to s.str("id"), "referrer" to referrer, "mid" to req.meId, "type" to 1))
        val watched = store.histories(req.meId)
        val coupon = store.couponFor(req.meId, s.str("id"))
        ok(obj("referrer" to (referrer ?: coupon?.str("referrer") ?: ""), "timestamp" to now("yyyy-MM-dd HH:mm"), "semester" to store.term(s, req.meId),
            "lessons" to store.lessonsOf(s).map { l ->
                l.deepCopy().apply { addProperty("pos", watched.firstOrNull { it.str("lessonId") == l.str("id") }?.str("pos") ?: "0") }
            },
            "coupon" to coupon))
    }

    get("semesters/{id}/viewers") { req ->
        ok(page(store.viewers(req.path("id")).map { it.pick("id", "img", "name", "sex", "age", "cityName", "studyDurationStr") }, req))
    }

    get("lesson/{id}/playUrl") { req ->
        val lesson = store.find("courses", "lessons", req.path("id")) ?: return@get fail("课时不存在")
        val s = store.where("courses", "semesters", "courseId", lesson.str("courseId")).firstOrNull()
        if (s == null || !store.term(s, req.meId)["accessable"].asBoolean) return@get fail("请先购买课程")
        ok(lesson.str("videoUrl"))
    }

    get("histories") { req ->
        ok(page(store.histories(req.meId).map { h ->
            val s = store.semester(h.str("semesterId"))!!
            val lesson = store.find("courses", "lessons", h.str("lessonId")!!)!!
            val next = store.lessonsOf(s).dropWhile { it.str("id") != lesson.str("id") }.getOrNull(1)
            Store.merge(h.deepCopy(), obj("semesterName" to s.str("name"), "semesterImg" to s.str("img"), "semesterType" to s["type"].asInt,
                "courseName" to s.str("courseName"), "courseImg" to s.str("img"), "lessonName" to lesson.str("name"), "nextLessonId" to (next?.str("id") ?: ""),
                "duration" to lesson.str("duration"), "durationStr" to lesson.str("durationStr"), "posStr" to clock(h.str("pos"))))
        }, req))
    }

    // the watch position (seconds) of a lesson: one record per member and lesson
    post("histories") { req ->
        val lesson = store.find("courses", "lessons", req.param("lessonId") ?: "") ?: return@post fail("课时不存在")
        val pos = req.param("pos")?.toIntOrNull() ?: return@post fail("观看位置有误")
        val s = store.where("courses", "semesters", "courseId", lesson.str("courseId")).first()
        val h = store.where("courses", "histories", "mid", req.meId).firstOrNull { it.str("lessonId") == lesson.str("id") }
            ?: store.add("courses", "histories",
                obj("mid" to req.meId, "semesterId" to s.str("id"), "courseId" to lesson.str("courseId"), "lessonId" to lesson.str("id")))
        h.addProperty("pos", pos.toString())
        h.addProperty("updateTime", now())
        ok()
    }

    // type 1 course, 2 book work (any type is stored as sent); top-level comments newest first, each with its replies (oldest first)
    get("comments") { req ->
        ok(page(store.list("comments", "comments").objects()
            .filter { it.str("type") == req.param("type") && it.str("objId") == req.param("id") && it.str("pid").let { p -> p.isNullOrEmpty() || p == "0" } }
            .reversed().map { store.comment(it, true) }, req))
    }

    get("comments/{commentId}/replies") { req ->
        ok(page(store.where("comments", "comments", "pid", req.path("commentId")).map { store.comment(it) }, req))
    }

    // pid: the top-level comment a reply sits under; with replyMid, the one replied to is replyId, else that member's newest
    // comment under pid (pid itself when replyMid is its author); else pid
    post("comments") { req ->
        val type = req.param("type") ?: return@post fail("评论类型有误")
        val objId = req.param("objId") ?: return@post fail("评论对象有误")
        val text = req.param("comment") ?: ""
        val audio = req.param("audio") ?: ""
        if (text.isBlank() && audio.isEmpty()) return@post fail("评论内容不可为空")
        val same = store.list("comments", "comments").objects().filter { it.str("type") == type && it.str("objId") == objId }
        val pid = req.param("pid")?.takeIf { it.isNotEmpty() && it != "0" }
        val root = pid?.let { p -> same.firstOrNull { it.str("id") == p } ?: return@post fail("评论不存在") }
        val target = req.param("replyMid")?.let { m -> same.firstOrNull { it.str("id") == req.param("replyId") }
            ?: same.lastOrNull { it.str("pid") == pid && it.str("mid") == m }.takeIf { m != root?.str("mid") } } ?: root
        val objName = when (type) {
            "1" -> store.semester(objId)?.str("name")
            "2" -> store.find("books", "works", objId)?.let { store.find("books", "books", it.str("bookId")!!) }?.str("title")
            else -> null
        }
        val c = store.add("comments", "comments", obj("type" to (type.toIntOrNull() ?: 0), "objId" to objId, "objName" to (objName ?: ""),
            "mid" to req.meId, "memberName" to req.me.str("name"), "memberImg" to req.me.str("img"),
            "comment" to text, "audio" to audio, "audioDuration" to (req.param("audioDuration") ?: ""), "pid" to (pid ?: "0"),
            "replyId" to (target?.str("id") ?: ""), "replyMid" to (target?.str("mid") ?: ""), "replyMemberName" to (target?.str("memberName") ?: ""),
            "replyComment" to (target?.str("comment") ?: ""), "likeNum" to "0", "read" to false))
        c.addProperty("updateTime", c.str("createTime"))
        ok(store.comment(c))
    }
})
