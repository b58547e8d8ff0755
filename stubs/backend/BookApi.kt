// Stand-in for the app's REST server: part of the app's backend stand-in.
// Picture-book area: levels, books and their pages, reading status with stars earned once, works (official readings
// and the members' recordings) with their pages, plays, likes and collections, and word look-up.
package backend

import com.google.gson.JsonObject

fun Store.worksOf(bookId: String?) = where("books", "works", "bookId", bookId)

fun Store.likedBy(workId: String?) = where("books", "likes", "workId", workId)

fun Store.starredBy(workId: String?) = where("books", "stars", "workId", workId)

fun Store.officialWork(bookId: String?, audio: String) = worksOf(bookId).firstOrNull { it.str("pageAudio") == audio }

fun Store.hasStatus(mid: String, bookId: String?, action: String) =
    where("books", "statuses", "mid", mid).any { it.str("bookId") == bookId && it.str("action") == action }

/** a book as the member sees it (BookBean, BookDetailsBean and BookPageListContentBean fields) */
fun Store.book(b: JsonObject, mid: String): JsonObject = b.deepCopy().apply {
    val works = worksOf(b.str("id"))
    for ((key, audio) in listOf("read" to "readAudioUrl", "explain" to "explainAudioUrl")) {
        val w = officialWork(b.str("id"), audio)
        addProperty("${key}WorkId", w?.str("id") ?: "")
        addProperty("${key}MemberId", w?.str("mid") ?: "")
        addProperty("${key}MemberName", w?.let { work(it, mid).str("memberName") } ?: "")
    }
    Store.merge(this, obj("playNum" to works.sumOf { it["playNum"].asInt }.toString(), "likeNum" to works.sumOf { likedBy(it.str("id")).size }.toString(),
        "read" to hasStatus(mid, b.str("id"), "1"), "listen" to hasStatus(mid, b.str("id"), "2"), "study" to hasStatus(mid, b.str("id"), "3"),
        "star" to starredBy(str("readWorkId")).any { it.str("mid") == mid }, "mid" to mid,
        "memberWorkId" to (works.lastOrNull { it.str("mid") == mid }?.str("id") ?: "")))
}

/** a work as the member sees it (BookWorkBean fields) */
fun Store.work(w: JsonObject, mid: String): JsonObject = w.deepCopy().apply {
    remove("pages")
    for (k in listOf("tid", "tName", "tImg", "comment", "audio", "audioDuration", "memberSex", "memberBirthday")) addProperty(k, "")
    member(w.str("mid"))?.let { m ->
        Store.merge(this, obj("memberName" to m.str("name"), "memberImg" to m.str("img"), "memberSex" to m.str("sex"), "memberBirthday" to m.str("birthday")))
    }
    val b = find("books", "books", w.str("bookId")!!)!!
    Store.merge(this, obj("bookTitle" to b.str("title"), "bgColor" to b.str("bgColor"), "bookImg" to b.str("img"), "official" to (w["official"]?.asBoolean ?: false),
        "likeNum" to likedBy(w.str("id")).size, "commentNum" to where("comments", "comments", "objId", w.str("id")).count { it.str("type") == "2" }.toString(),
        "star" to starredBy(w.str("id")).any { it.str("mid") == mid }, "thumbUp" to likedBy(w.str("id")).any { it.str("mid") == mid }, "level" to 4))
}

/** a work's pages: an official reading plays every page's own audio, a member's work the recordings it was published with */
fun Store.workPages(w: JsonObject) = where("books", "pages", "bookId", w.str("bookId")).mapNotNull { p ->
    val audio = w.str("pageAudio")?.let { p.str(it) }
        ?: w.getAsJsonArray("pages").objects().firstOrNull { it.str("pageId") == p.str("id") }?.str("audioUrl") ?: return@mapNotNull null
    Store.merge(p.pick("id", "no", "img", "desc", "translation"), obj("audioUrl" to audio, "workId" to w.str("id"), "pageId" to p.str("id")))
}

fun Store.workOf(req: Req, bookIdKey: String, idKey: String) =
    find("books", "works", req.path(idKey))?.takeIf { it.str("bookId") == req.path(bookIdKey) }

object BookApi : Area({
    get("levels") { ok(store.list("books", "levels")) }

    // levelId and/or title (a part of it) choose the books
    get("books") { req ->
        val title = req.param("title")?.lowercase() ?: ""
        ok(page(store.list("books", "books").objects().filter {
            it["visible"].asBoolean && req.param("levelId").let { l -> l == null || l == it.str("levelId") } && title in it.str("title")!!.lowercase()
        }.map { store.book(it, req.meId) }, req))
    }

    get("books/{id}") { req ->
        ok(store.book(store.find("books", "books", req.path("id")) ?: return@get fail("绘本不存在"), req.meId))
    }

    // action 1 recorded, 2 listened, 3 explained: the stars of books.rewards are earned once a book and action;
    // the header `star` tells the stars earned now, the content the member's stars in all
    post("books/{id}") { req ->
        val b = store.find("books", "books", req.path("id")) ?: return@post fail("绘本不存在")
        val action = req.param("action")?.takeIf { it in listOf("1", "2", "3") } ?: return@post fail("操作有误")
        if (action == "1" && store.worksOf(b.str("id")).none { it.str("mid") == req.meId }) return@post fail("还没有发布这本绘本的作品")
        val meta = req.me.getAsJsonObject("meta")
        var star = 0
        if (!store.hasStatus(req.meId, b.str("id"), action)) {
            star = store.section("books").getAsJsonObject("rewards")[action].asInt
            store.add("books", "statuses", obj("mid" to req.meId, "bookId" to b.str("id"), "action" to action))
            store.earnCoins(req.me, star)
            mapOf("1" to "readNum", "2" to "listenNum")[action]?.let { meta.addProperty(it, meta[it].asInt + 1) }
        }
        ok(meta["coinNum"].asString).header("star", star)
    }

    get("books/{bookId}/pages") { req ->
        val b = store.find("books", "books", req.path("bookId")) ?: return@get fail("绘本不存在")
        ok(store.book(b, req.meId).apply {
            add("pages", jsonArray(store.where("books", "pages", "bookId", b.str("id")).map { it.deepCopy().apply { addProperty("audioUrl", "") } }))
        })
    }

    // orderType 1 newest, 2 most played, 3 most liked (the first three wear a crown); members' works only
    get("books/{id}/works") { req ->
        val works = store.worksOf(req.path("id")).filter { it["official"]?.asBoolean != true }.map { store.work(it, req.meId) }
        val sorted = when (req.int("orderType", 1)) {
            2 -> works.sortedByDescending { it["playNum"].asInt }
            3 -> works.sortedByDescending { it["likeNum"].asInt }
            else -> works.sortedByDescending { it.str("createTime") }
        }
        if (req.int("orderType", 1) == 3) sorted.take(3).forEachIndexed { i, w -> w.addProperty("level", i + 1) }
        ok(page(sorted, req))
    }

    get("books/{bookId}/works/{id}") { req ->
        ok(store.work(store.workOf(req, "bookId", "id") ?: return@get fail("作品不存在"), req.meId))
    }

    get("books/{bookId}/works/{id}/pages") { req ->
        ok(store.workPages(store.workOf(req, "bookId", "id") ?: return@get fail("作品不存在")))
    }

    // JSON {bookId, homeworkId, homeworkItemId, pages: [{pageId, audioUrl}]}: every page of the book recorded;
    // with homework ids the work is the member's result of that homework item
    post("books/{id}/works") { req ->
        val b = store.find("books", "books", req.path("id")) ?: return@post fail("绘本不存在")
        val body = req.json?.asJsonObject ?: return@post fail("作品内容有误")
        val pages = body.getAsJsonArray("pages")?.objects() ?: emptyList()
        val needed = store.where("books", "pages", "bookId", b.str("id")).map { it.str("id") }
        if (needed.any { id -> pages.none { it.str("pageId") == id && !it.str("audioUrl").isNullOrEmpty() } })
            return@post fail("还有页面未录音，再检查一下吧")
        val w = store.add("books", "works", obj("bookId" to b.str("id"), "mid" to req.meId, "playNum" to 0, "createTime" to now("yyyy-MM-dd HH:mm"),
            "pages" to pages, "homeworkId" to body["homeworkId"], "homeworkItemId" to body["homeworkItemId"]))
        store.homeworkDone(body.str("homeworkId"), body.str("homeworkItemId"), req.meId, w.str("id")!!)
        val count = store.where("books", "works", "mid", req.meId).size
        req.me.addProperty("workCount", count)
        ok(mapOf("id" to w.str("id"), "count" to count.toString()))
    }

    // action 1 collect, 2 like; flag 1 do, 0 undo
    post("books/{bookId}/works/{id}") { req ->
        val w = store.workOf(req, "bookId", "id") ?: return@post fail("作品不存在")
        val key = mapOf("1" to "stars", "2" to "likes")[req.param("action")] ?: return@post fail("操作有误")
        val mine = store.list("books", key).objects().firstOrNull { it.str("workId") == w.str("id") && it.str("mid") == req.meId }
        when (req.param("flag")) {
            "1" -> if (mine == null) store.add("books", key, obj("workId" to w.str("id"), "mid" to req.meId))
            "0" -> if (mine != null) store.list("books", key).remove(mine)
            else -> return@post fail("操作有误")
        }
        ok()
    }

    post("works/{workId}/play-num") { req ->
        val w = store.find("books", "works", req.path("workId")) ?: return@post fail("作品不存在")
        w.addProperty("playNum", w["playNum"].asInt + 1)
        ok(w["playNum"].asString)
    }

    get("works") { req -> ok(page(store.where("books", "works", "mid", req.meId).reversed().map { store.work(it, req.meId) }, req)) }

    get("members/{id}/works") { req ->
        ok(page(store.where("books", "works", "mid", req.path("id")).reversed().map { store.work(it, req.meId) }, req))
    }

    // the works I collected, latest first
    get("star-works") { req ->
        ok(page(store.where("books", "stars", "mid", req.meId).reversed()
            .mapNotNull { s -> store.find("books", "works", s.str("workId")!!)?.let { store.work(it, req.meId) } }, req))
    }

    // a tapped word, any case; a plural also finds its singular
    get("words/{spell}") { req ->
        val spell = req.path("spell").lowercase().trim()
        val words = store.list("books", "words").objects()
        ok(words.firstOrNull { it.str("word") == spell } ?: words.firstOrNull { it.str("word") + "s" == spell }
            ?: return@get fail("没有找到这个单词"))
    }
})
