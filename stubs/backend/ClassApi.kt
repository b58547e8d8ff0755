// Stand-in for the app's REST server: part of the app's backend stand-in.
// Classes area: classes (classes.classes), their members (classes.members {groupId, mid, silence, createTime}),
// the member log (classes.logs), join requests (classes.joinReqs), homework (classes.homework) with its
// items (classes.items: a book, type 1, or a training, type 2) and the members' results (classes.results:
// {itemId, mid, resultId = the book work / training result id, flowerNum, comment, audio, tMid = reviewer}).
// Join requests and reviews leave system messages (MessageApi). Times the screens parse are "yyyy-MM-dd HH:mm".
// Each class has its IM group (group id = class id) in the IM cloud (the TIM stand-in), kept with its members.
package backend

import com.google.gson.JsonObject
import com.tencent.TIMGroupManager
import java.text.SimpleDateFormat
import java.util.Date

/** GroupMemberBean.action in the member log (Constants.TYPE_MEMBER_*) */
const val CLASS_MEMBER_ADD = 1
const val CLASS_MEMBER_CHANGE = 2
const val CLASS_MEMBER_QUIT = 3

private const val HM = "yyyy-MM-dd HH:mm"

private fun daysAgo(days: Int) = SimpleDateFormat(HM).format(Date(System.currentTimeMillis() - days * 86_400_000L))

private fun Store.classOf(id: String?) = id?.let { find("classes", "classes", it) }
private fun Store.classMembers(groupId: String) = where("classes", "members", "groupId", groupId)
private fun Store.membership(groupId: String, mid: String) = classMembers(groupId).firstOrNull { it.str("mid") == mid }
private fun Store.itemsOf(hw: JsonObject) = where("classes", "items", "homeWorkId", hw.str("id"))
private fun JsonObject.flowers() = get("flowerNum")?.asInt ?: 0
private fun JsonObject.available() = str("endTime")!! >= now(HM)

/** removes the records of classes.<key> that match */
private fun Store.removeWhere(key: String, match: (JsonObject) -> Boolean): Int {
    val all = list("classes", key)
    val gone = (all.size() - 1 downTo 0).filter { match(all[it].asJsonObject) }
    gone.forEach { all.remove(it) }
    return gone.size
}

/** a member-log entry, reported by classes/{id}/members/changes */
fun Store.classLog(groupId: String, mid: String, action: Int) {
    list("classes", "logs").add(obj("groupId" to groupId, "mid" to mid, "action" to action, "time" to System.currentTimeMillis()))
}

private val im get() = TIMGroupManager.getInstance()

private fun Store.join(groupId: String, mid: String) {
    if (membership(groupId, mid) != null) return
    list("classes", "members").add(obj("groupId" to groupId, "mid" to mid, "silence" to false, "createTime" to now(HM)))
    classLog(groupId, mid, CLASS_MEMBER_ADD)
    im.joinGroup(groupId, mid)
}

/**
 * Book and exercise areas call this when a book work / training result is posted with homeworkId and
 * homeworkItemId: the item then counts as done by the member, its result pointing at [resultId].
 */
fun Store.homeworkDone(homeworkId: String?, itemId: String?, mid: String, resultId: String) {
    val item = find("classes", "items", itemId ?: return)?.takeIf { it.str("homeWorkId") == homeworkId } ?: return
    val hw = find("classes", "homework", homeworkId!!) ?: return
    val result = where("classes", "results", "itemId", itemId).firstOrNull { it.str("mid") == mid }
        ?: add("classes", "results", obj("groupId" to hw.str("groupId"), "homeWorkId" to homeworkId, "itemId" to item.str("id"), "mid" to mid,
            "flowerNum" to 0, "comment" to "", "audio" to "", "audioDuration" to "", "tMid" to "", "createTime" to now(HM), "updateTime" to now(HM)))
    result.addProperty("resultId", resultId)
}

/** flowers the class's students got (one student's when [mid] is given), reviewed since [since] when given */
private fun Store.flowersIn(groupId: String, mid: String? = null, since: String? = null) = where("classes", "results", "groupId", groupId)
    .filter { (mid == null || it.str("mid") == mid) && (since == null || it.str("updateTime")!! >= since) }.sumOf { it.flowers() }

/** the members who did every item of the homework */
private fun Store.finishers(hw: JsonObject): List<String> {
    val items = itemsOf(hw).map { it.str("id") }
    return where("classes", "results", "homeWorkId", hw.str("id")).groupBy { it.str("mid")!! }
        .filter { (_, done) -> done.map { it.str("itemId") }.containsAll(items) }.keys.toList()
}

/** ClassBean as [meId] sees it */
private fun Store.classBean(c: JsonObject, meId: String): JsonObject {
    val id = c.str("id")!!
    val mine = membership(id, meId)
    val current = where("classes", "homework", "groupId", id).filter { it.available() }.maxByOrNull { it.str("createTime")!! }
    return c.deepCopy().apply {
        addProperty("mName", member(c.str("mid"))?.str("name") ?: "")
        addProperty("num", classMembers(id).size)
        addProperty("flowerNum", flowersIn(id).toString())
        addProperty("joinTime", mine?.str("createTime") ?: "")
        addProperty("silence", mine?.get("silence")?.asBoolean ?: false)
        addProperty("homeworkId", current?.str("id") ?: "")
        addProperty("finishNum", current?.let { finishers(it).size } ?: 0)
    }
}

/** HomeworkResultBean of a result, blank when the item is not done */
private fun Store.resultBean(r: JsonObject?): JsonObject {
    val reviewer = member(r?.str("tMid"))
    return obj("id" to (r?.str("id") ?: ""), "resultId" to (r?.str("resultId") ?: ""), "comment" to (r?.str("comment") ?: ""),
        "audio" to (r?.str("audio") ?: ""), "audioDuration" to (r?.str("audioDuration") ?: ""), "flowerNum" to (r?.flowers() ?: 0),
        "tName" to (reviewer?.str("name") ?: ""), "tImg" to (reviewer?.str("img") ?: ""), "updateTime" to (r?.str("updateTime") ?: ""))
}

/** WorkItemBean with [mid]'s result */
private fun Store.itemBean(item: JsonObject, mid: String): JsonObject {
    val results = where("classes", "results", "itemId", item.str("id"))
    return item.deepCopy().apply {
        addProperty("finishNum", results.size)
        add("homeworkResult", resultBean(results.firstOrNull { it.str("mid") == mid }))
    }
}

/** WorkBean as [meId] sees it: the teacher's name and avatar, the items with my results */
private fun Store.workBean(hw: JsonObject, meId: String, newestId: String?): JsonObject {
    val teacher = member(hw.str("mid"))
    return hw.deepCopy().apply {
        addProperty("name", teacher?.str("name") ?: "")
        addProperty("img", teacher?.str("img") ?: "")
        addProperty("newest", hw.str("id") == newestId)
        addProperty("finishNum", finishers(hw).size)
        addProperty("flowerNum", where("classes", "results", "homeWorkId", hw.str("id")).filter { it.str("mid") == meId }.sumOf { it.flowers() })
        add("items", jsonArray(itemsOf(hw).map { itemBean(it, meId) }))
    }
}

/** ApplyBean of a join request: the applicant's avatar and name */
private fun Store.applyBean(r: JsonObject): String {
    val m = member(r.str("mid"))
    return gson.toJson(obj("img" to m?.str("img"), "id" to r.str("id"), "mid" to r.str("mid"), "name" to m?.str("name"),
        "groupId" to r.str("groupId"), "reason" to r.str("reason"), "status" to r["status"].asInt, "createTime" to r.str("createTime")))
}

/** a book (type 1) or training (type 2) as a homework item's title, image and introduction */
private fun Store.itemEntity(type: Int, entityId: String?): Triple<String?, String?, String?>? = when (type) {
    1 -> find("books", "books", entityId ?: "")?.let { Triple(it.str("title"), it.str("img"), it.str("levelName")) }
    2 -> find("exercises", "trainings", entityId ?: "")?.let { Triple(it.str("title"), it.str("exerciseImg"), it.str("exerciseTitle")) }
    else -> null
}

object ClassApi : Area({
    get("joined/classes") { req ->
        ok(store.where("classes", "members", "mid", req.meId).mapNotNull { store.classOf(it.str("groupId")) }.map { store.classBean(it, req.meId) })
    }

    // classes I am not in: official ones first, then the biggest
    get("recommended/classes") { req ->
        val others = store.list("classes", "classes").objects().filter { store.membership(it.str("id")!!, req.meId) == null }
            .map { store.classBean(it, req.meId) }.sortedWith(compareBy({ it["type"].asInt }, { -it["num"].asInt }))
        ok(page(others, req))
    }

    // search by name or class number
    get("classes") { req ->
        val words = req.param("keywords") ?: ""
        ok(page(store.list("classes", "classes").objects().filter { it.str("name")!!.contains(words) || it.str("openId") == words }
            .map { store.classBean(it, req.meId) }, req))
    }

    // create: the owner becomes the first member
    post("classes") { req ->
        val c = store.add("classes", "classes", obj("name" to (req.param("name") ?: ""), "img" to (req.param("img") ?: ""),
            "introduction" to (req.param("introduction") ?: ""), "mid" to req.meId, "type" to 2, "joinFree" to false))
        c.addProperty("openId", (800000 + c["id"].asInt).toString())
        im.createGroup(c.str("id"), c.str("name"))
        store.join(c.str("id")!!, req.meId)
        ok(store.classBean(c, req.meId))
    }

    // type 2: flowers of the last 7 days, 1: all time
    get("classes/leaderboard") { req ->
        val since = if (req.int("type", 2) == 2) daysAgo(7) else null
        ok(page(store.list("classes", "classes").objects().map { store.classBean(it, req.meId).apply { addProperty("flowerNum", store.flowersIn(str("id")!!, null, since).toString()) } }
            .sortedByDescending { it.str("flowerNum")!!.toInt() }, req))
    }

    get("classes/{id}") { req ->
        ok(store.classBean(store.classOf(req.path("id")) ?: return@get fail("班级不存在"), req.meId))
    }

    // the owner edits img, name, introduction
    post("classes/{id}") { req ->
        val c = store.classOf(req.path("id")) ?: return@post fail("班级不存在")
        if (c.str("mid") != req.meId) return@post fail("只有班主任可以修改班级信息")
        for (key in listOf("img", "name", "introduction")) req.param(key)?.let { c.addProperty(key, it) }
        ok(store.classBean(c, req.meId))
    }

    // the owner dissolves the class
    delete("classes/{id}") { req ->
        val c = store.classOf(req.path("id")) ?: return@delete fail("班级不存在")
        if (c.str("mid") != req.meId) return@delete fail("只有班主任可以解散班级")
        val id = c.str("id")!!
        store.classMembers(id).forEach { im.quitGroup(id, it.str("mid")) }
        store.removeWhere("classes") { it.str("id") == id }
        for (key in listOf("members", "logs", "joinReqs", "results")) store.removeWhere(key) { it.str("groupId") == id }
        val homework = store.where("classes", "homework", "groupId", id).map { it.str("id") }
        store.removeWhere("items") { it.str("homeWorkId") in homework }
        store.removeWhere("homework") { it.str("groupId") == id }
        ok("1")
    }

    // the students by flowers (type 2: last 7 days, 1: all time), with my flowers and ranking (-1: not ranked)
    get("classes/{id}/leaderboard") { req ->
        val c = store.classOf(req.path("id")) ?: return@get fail("班级不存在")
        val id = c.str("id")!!
        val since = if (req.int("type", 2) == 2) daysAgo(7) else null
        val total = store.where("classes", "homework", "groupId", id).sumOf { store.itemsOf(it).size }
        val rows = store.classMembers(id).filter { it.str("mid") != c.str("mid") }.mapNotNull { ms ->
            val m = store.member(ms.str("mid")) ?: return@mapNotNull null
            val done = store.where("classes", "results", "groupId", id).filter { it.str("mid") == ms.str("mid") }
            obj("id" to ms.str("mid"), "img" to m.str("img"), "name" to m.str("name"), "noteName" to "", "total" to "$total",
                "finish" to "${done.size}", "check" to "${done.count { !it.str("tMid").isNullOrEmpty() }}",
                "flowerNum" to "${store.flowersIn(id, ms.str("mid"), since)}", "createTime" to ms.str("createTime"),
                "imgRelativePath" to "", "imgAbsolutePath" to "")
        }.sortedByDescending { it.str("flowerNum")!!.toInt() }
        val rank = rows.indexOfFirst { it.str("id") == req.meId }
        ok(obj("flowerNum" to "${store.flowersIn(id, req.meId, since)}", "ranking" to "${if (rank < 0) -1 else rank + 1}", "members" to page(rows, req)))
    }

    // all members (id = the member's id), and the timestamp to ask for changes since
    get("classes/{id}/members") { req ->
        val members = store.classMembers(req.path("id")).mapNotNull { store.member(it.str("mid")) }
            .map { obj("id" to it["id"], "mid" to it.str("id"), "name" to it.str("name"), "noteName" to "", "img" to it.str("img")) }
        ok(obj("members" to members, "timestamp" to System.currentTimeMillis().toString()))
    }

    // the member log since a timestamp: added, changed, quit
    get("classes/{id}/members/changes") { req ->
        val since = req.param("since")?.toLongOrNull() ?: 0
        val logs = store.where("classes", "logs", "groupId", req.path("id")).filter { it["time"].asLong > since }.map { log ->
            val m = store.member(log.str("mid"))
            obj("mid" to log.str("mid"), "action" to log["action"].asInt, "name" to m?.str("name"), "noteName" to "", "img" to m?.str("img"))
        }
        ok(obj("logs" to logs, "timestamp" to System.currentTimeMillis().toString()))
    }

    // mids (comma-separated): my own id to leave; the owner removes others
    post("classes/{id}/quit") { req ->
        val c = store.classOf(req.path("id")) ?: return@post fail("班级不存在")
        val id = c.str("id")!!
        val mids = (req.param("mids") ?: "").split(",").filter { it.isNotEmpty() }
        if (c.str("mid") in mids) return@post fail("班主任不能退出班级，请解散班级")
        if (mids.any { it != req.meId } && c.str("mid") != req.meId) return@post fail("只有班主任可以移出成员")
        for (mid in mids) if (store.removeWhere("members") { it.str("groupId") == id && it.str("mid") == mid } > 0) {
            store.classLog(id, mid, CLASS_MEMBER_QUIT)
            im.quitGroup(id, mid)
        }
        ok("1")
    }

    post("classes/{id}/join-free") { req ->
        val c = store.classOf(req.path("id")) ?: return@post fail("班级不存在")
        if (c.str("mid") != req.meId) return@post fail("只有班主任可以设置")
        c.addProperty("joinFree", req.param("flag") == "true")
        ok("1")
    }

    // my do-not-disturb flag in the class
    post("classes/{id}/silence") { req ->
        val mine = store.membership(req.path("id"), req.meId) ?: return@post fail("你不在这个班级中")
        mine.addProperty("silence", req.param("flag") == "true")
        ok("1")
    }

    // available=true: homework still open, false: ended; newest first
    get("classes/{id}/homework") { req ->
        val all = store.where("classes", "homework", "groupId", req.path("id")).sortedByDescending { it.str("createTime") }
        val wanted = all.filter { it.available() == (req.param("available") != "false") }
        ok(page(wanted.map { store.workBean(it, req.meId, all.firstOrNull()?.str("id")) }, req))
    }

    // the owner assigns homework: {introduction, endTime, items: [{entityId, type}]}
    post("classes/{id}/homework") { req ->
        val c = store.classOf(req.path("id")) ?: return@post fail("班级不存在")
        if (c.str("mid") != req.meId) return@post fail("只有班主任可以布置作业")
        val body = req.json?.asJsonObject ?: return@post fail("作业内容为空")
        val endTime = body.str("endTime")?.takeIf { runCatching { SimpleDateFormat(HM).parse(it) }.isSuccess } ?: return@post fail("请选择截止时间")
        val items = body.getAsJsonArray("items")?.objects().orEmpty()
            .map { it to (store.itemEntity(it["type"].asInt, it.str("entityId")) ?: return@post fail("作业内容不存在")) }
        if (items.isEmpty()) return@post fail("请选择作业内容")
        val hw = store.add("classes", "homework", obj("groupId" to c.str("id"), "mid" to req.meId,
            "introduction" to (body.str("introduction") ?: ""), "endTime" to endTime, "createTime" to now(HM)))
        for ((item, entity) in items) store.add("classes", "items", obj("homeWorkId" to hw.str("id"), "type" to item["type"].asInt,
            "entityId" to item.str("entityId"), "title" to entity.first, "img" to entity.second, "introduction" to entity.third))
        ok()
    }

    // classes the member created
    get("members/{id}/classes") { req ->
        ok(store.where("classes", "classes", "mid", req.path("id")).map { store.classBean(it, req.meId) })
    }

    // join a free-join class at once; otherwise a request with a reason to the owner
    post("join-reqs") { req ->
        val c = store.classOf(req.param("groupId")) ?: return@post fail("班级不存在")
        val id = c.str("id")!!
        if (store.membership(id, req.meId) != null) return@post fail("你已经在这个班级中了")
        if (c["joinFree"].asBoolean) {
            store.join(id, req.meId)
            return@post ok("1")
        }
        if (store.where("classes", "joinReqs", "groupId", id).any { it.str("mid") == req.meId && it["status"].asInt == 1 })
            return@post fail("已经申请过了，请等待班主任处理")
        val r = store.add("classes", "joinReqs", obj("groupId" to id, "mid" to req.meId, "reason" to (req.param("reason") ?: ""), "status" to 1, "createTime" to now(HM)))
        store.notify(c.str("mid")!!, MSG_JOIN_REQUEST, "入班申请", "${req.me.str("name")}申请加入${c.str("name")}", store.applyBean(r))
        ok("1")
    }

    // the owner deals with a request: status 2 approves (the applicant becomes a member)
    post("join-reqs/{id}") { req ->
        val r = store.find("classes", "joinReqs", req.path("id")) ?: return@post fail("申请不存在")
        val c = store.classOf(r.str("groupId")) ?: return@post fail("班级不存在")
        if (c.str("mid") != req.meId) return@post fail("只有班主任可以处理申请")
        r.addProperty("status", req.int("status", 2))
        if (r["status"].asInt == 2) {
            store.join(c.str("id")!!, r.str("mid")!!)
            store.notify(r.str("mid")!!, MSG_NOTICE, "入班申请已通过", "你已加入${c.str("name")}")
        }
        store.where("messages", "messages", "type", MSG_JOIN_REQUEST)
            .filter { runCatching { gson.fromJson(it.str("extra"), JsonObject::class.java).str("id") }.getOrNull() == r.str("id") }
            .forEach { it.addProperty("extra", store.applyBean(r)) }
        ok("1")
    }

    // who did the homework (or one item of it): items done and reviewed per member
    get("homework/{id}/state") { req ->
        val hw = store.find("classes", "homework", req.path("id")) ?: return@get fail("作业不存在")
        val items = store.itemsOf(hw).filter { item -> req.param("itemId").let { it == null || it == item.str("id") } }.map { it.str("id") }
        val results = store.where("classes", "results", "homeWorkId", hw.str("id")).filter { it.str("itemId") in items }
        ok(results.groupBy { it.str("mid")!! }.mapNotNull { (mid, done) ->
            val m = store.member(mid) ?: return@mapNotNull null
            obj("id" to mid, "name" to m.str("name"), "noteName" to "", "img" to m.str("img"), "total" to items.size, "finish" to done.size,
                "check" to done.count { !it.str("tMid").isNullOrEmpty() }, "createTime" to done.maxOf { it.str("createTime")!! },
                "updateTime" to done.maxOf { it.str("updateTime")!! })
        }.sortedByDescending { it.str("createTime") })
    }

    // one item with the member's result
    get("homework/{homeworkId}/items/{id}") { req ->
        val item = store.find("classes", "items", req.path("id"))?.takeIf { it.str("homeWorkId") == req.path("homeworkId") }
            ?: return@get fail("作业不存在")
        ok(store.itemBean(item, req.param("mid") ?: req.meId))
    }

    // the owner deletes homework, with its items and results
    delete("homework/{id}") { req ->
        val hw = store.find("classes", "homework", req.path("id")) ?: return@delete fail("作业不存在")
        if (store.classOf(hw.str("groupId"))?.str("mid") != req.meId) return@delete fail("只有班主任可以删除作业")
        val id = hw.str("id")
        store.removeWhere("homework") { it.str("id") == id }
        store.removeWhere("items") { it.str("homeWorkId") == id }
        store.removeWhere("results") { it.str("homeWorkId") == id }
        ok()
    }

    // the homework's items with one member's results
    get("members/{mid}/homework/{id}") { req ->
        val hw = store.find("classes", "homework", req.path("id")) ?: return@get fail("作业不存在")
        ok(store.itemsOf(hw).map { store.itemBean(it, req.path("mid")) })
    }

    // the owner reviews a result: flowers (the student's flower_num follows) and text or voice; the student is reminded
    post("homework-results/{id}/comments") { req ->
        val r = store.find("classes", "results", req.path("id")) ?: return@post fail("作业不存在")
        if (store.classOf(r.str("groupId"))?.str("mid") != req.meId) return@post fail("只有班主任可以点评作业")
        val flowers = req.int("flowerNum", 0)
        store.member(r.str("mid"))?.bumpMeta("flower_num", flowers - r.flowers())
        r.addProperty("flowerNum", flowers)
        for (key in listOf("comment", "audio", "audioDuration")) r.addProperty(key, req.param(key) ?: "")
        r.addProperty("tMid", req.meId)
        r.addProperty("updateTime", now(HM))
        val item = store.find("classes", "items", r.str("itemId")!!)!!
        store.notify(r.str("mid")!!, MSG_REVIEW, "点评提醒", "${req.me.str("name")}点评了你的作业《${item.str("title")}》",
            gson.toJson(store.itemBean(item, r.str("mid")!!)))
        ok()
    }

    // @ a member of the class (mid) or everyone ("all"): they get a notice
    post("at") { req ->
        val c = store.classOf(req.param("groupId")) ?: return@post fail("班级不存在")
        if (store.membership(c.str("id")!!, req.meId) == null) return@post fail("你不在这个班级中")
        val whom = req.param("mid")
        store.classMembers(c.str("id")!!).map { it.str("mid")!! }.filter { it != req.meId && (whom == "all" || it == whom) }
            .forEach { store.notify(it, MSG_NOTICE, "有人@了你", "${req.me.str("name")}在${c.str("name")}中@了${if (whom == "all") "所有人" else "你"}") }
        ok("1")
    }
}) {
    /** the seeded classes' IM groups, with their members */
    override fun reset(store: Store) {
        for (c in store.list("classes", "classes").objects()) {
            im.createGroup(c.str("id"), c.str("name"))
            store.classMembers(c.str("id")!!).forEach { im.joinGroup(c.str("id"), it.str("mid")) }
        }
    }
}
