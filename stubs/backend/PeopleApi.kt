// Stand-in for the app's REST server: part of the app's backend stand-in.
// People area: a user's page, follows (people.follows {mid, targetMid}) with the fansNum/followNum counts,
// remarks, blacklist, reports, badges (badges.badges, owners in badges.owners {badgeId, mid}) bought with
// coins, the daily reading mission and check-in, the day's coins (granted with the day's first profile) and the star
// (coin) leaderboard.
// Coins earned are logged in people.coinLog {mid, amount, day} for the day/month leaderboards.
package backend

import com.google.gson.JsonObject
import java.time.LocalDate

private fun today() = LocalDate.now().toString()

/** adds to one of the member's meta counts */
fun JsonObject.bumpMeta(key: String, by: Int) {
    val meta = getAsJsonObject("meta")
    meta.addProperty(key, (meta[key]?.asInt ?: 0) + by)
}

/** the day's coins (people.dailyCoins), granted once a day on the member's first session or profile of the day */
fun Store.dailyCoins(m: JsonObject) {
    if (m.str("coinDay") == today()) return
    m.addProperty("coinDay", today())
    earnCoins(m, section("people")["dailyCoins"].asInt)
}

/** the member earns coins (stars): spendable coinNum, lifetime coinAccNum, and the leaderboard log */
fun Store.earnCoins(m: JsonObject, amount: Int) {
    m.bumpMeta("coinNum", amount)
    m.bumpMeta("coinAccNum", amount)
    list("people", "coinLog").add(obj("mid" to m.str("id"), "amount" to amount, "day" to today()))
}

private fun Store.follows(mid: String, targetMid: String?) = list("people", "follows").objects().any { it.str("mid") == mid && it.str("targetMid") == targetMid }

/** another member as [viewerId] sees them: no secrets, whether the viewer follows them, the viewer's remark */
private fun Store.personView(m: JsonObject, viewerId: String): JsonObject = profile(m).apply {
    for (key in listOf("token", "phone", "wxUnionId", "wxOpenId")) addProperty(key, "")
    addProperty("workCount", where("books", "works", "mid", m.str("id")).size)
    addProperty("followed", follows(viewerId, m.str("id")))
    addProperty("remark", list("people", "remarks").objects().firstOrNull { it.str("mid") == viewerId && it.str("targetMid") == m.str("id") }?.str("remark") ?: "")
}

private fun Store.badgeOwners(badgeId: String?) = where("badges", "owners", "badgeId", badgeId)

object PeopleApi : Area({
    get("members/{id}") { req ->
        ok(store.personView(store.member(req.path("id")) ?: return@get fail("用户不存在"), req.meId))
    }

    // action 1 follow, 2 unfollow, 3 remark
    post("members/{id}") { req ->
        val target = store.member(req.path("id")) ?: return@post fail("用户不存在")
        val targetId = target.str("id")!!
        when (req.int("action", 0)) {
            1 -> {
                if (targetId == req.meId) return@post fail("不能关注自己")
                if (!store.follows(req.meId, targetId)) {
                    store.add("people", "follows", obj("mid" to req.meId, "targetMid" to targetId))
                    req.me.bumpMeta("followNum", 1)
                    target.bumpMeta("fansNum", 1)
                }
            }
            2 -> {
                val all = store.list("people", "follows")
                val i = all.objects().indexOfFirst { it.str("mid") == req.meId && it.str("targetMid") == targetId }
                if (i >= 0) {
                    all.remove(i)
                    req.me.bumpMeta("followNum", -1)
                    target.bumpMeta("fansNum", -1)
                }
            }
            3 -> {
                val remark = store.list("people", "remarks").objects().firstOrNull { it.str("mid") == req.meId && it.str("targetMid") == targetId }
                    ?: obj("mid" to req.meId, "targetMid" to targetId).also { store.list("people", "remarks").add(it) }
                remark.addProperty("remark", req.param("remark") ?: "")
            }
            else -> return@post fail("未知操作")
        }
        ok("1")
    }

    get("members/{id}/fans") { req ->
        ok(store.where("people", "follows", "targetMid", req.path("id")).mapNotNull { store.member(it.str("mid")) }.map { store.personView(it, req.meId) })
    }

    get("members/{id}/followed") { req ->
        ok(store.where("people", "follows", "mid", req.path("id")).mapNotNull { store.member(it.str("targetMid")) }.map { store.personView(it, req.meId) })
    }

    // every badge, `had` when the member owns it
    get("members/{id}/icons") { req ->
        ok(store.list("badges", "badges").objects().map { b ->
            val owners = store.badgeOwners(b.str("id"))
            b.deepCopy().apply {
                addProperty("had", owners.any { it.str("mid") == req.path("id") })
                addProperty("salesVolume", owners.size)
            }
        })
    }

    // exchange: the badge's starNum comes off my coins
    post("icons/{id}") { req ->
        val badge = store.find("badges", "badges", req.path("id")) ?: return@post fail("勋章不存在")
        if (store.badgeOwners(badge.str("id")).any { it.str("mid") == req.meId }) return@post fail("已经拥有这个勋章了")
        val price = badge.str("starNum")!!.toInt()
        if (req.me["meta"].asJsonObject["coinNum"].asInt < price) return@post fail("厉害币不足")
        req.me.bumpMeta("coinNum", -price)
        store.list("badges", "owners").add(obj("badgeId" to badge.str("id"), "mid" to req.meId, "createTime" to now()))
        ok("1")
    }

    get("icons/{id}/owners") { req ->
        ok(page(store.badgeOwners(req.path("id")).sortedByDescending { it.str("createTime") }
            .mapNotNull { store.member(it.str("mid")) }.map { store.personView(it, req.meId) }, req))
    }

    post("blacklist") { req ->
        val target = req.param("targetMid")
        if (store.member(target) == null) return@post fail("用户不存在")
        if (store.where("people", "blacklist", "mid", req.meId).none { it.str("targetMid") == target })
            store.list("people", "blacklist").add(obj("mid" to req.meId, "targetMid" to target, "createTime" to now()))
        ok()
    }

    post("inform") { req ->
        if (store.member(req.param("informMid")) == null) return@post fail("用户不存在")
        store.add("people", "informs", obj("mid" to req.meId, "informMid" to req.param("informMid"), "reason" to req.param("reason")))
        ok("1")
    }

    // today's mission book: one of the books, changing each day
    get("misson") { req ->
        val books = store.list("books", "books").objects()
        val book = books[(today().replace("-", "").toInt()) % books.size]
        ok(book.deepCopy().apply { for (flag in listOf("read", "listen", "study", "star")) addProperty(flag, false) })
    }

    // the daily check-in: once a day, +1 coin, counts the days and the streak
    post("sign") { req ->
        val me = req.me
        if (me.str("signDay") == today()) return@post fail("今天已经打过卡了", "0")
        val streak = if (me.str("signDay") == LocalDate.now().minusDays(1).toString()) me["meta"].asJsonObject["keepSignNum"]?.asInt ?: 0 else 0
        me["meta"].asJsonObject.addProperty("keepSignNum", streak + 1)
        me.bumpMeta("signNum", 1)
        me.addProperty("signDay", today())
        store.earnCoins(me, 1)
        ok("1")
    }

    // coins earned: type 1 today, 2 this month, 3 all time; my ranking ("" when not ranked) and my coins
    get("leaderboard") { req ->
        val type = req.int("type", 3)
        val earned: Map<String, Int> = if (type == 3) store.list("account", "members").objects().associate { it.str("id")!! to (it["meta"].asJsonObject["coinAccNum"]?.asInt ?: 0) }
        else store.list("people", "coinLog").objects().filter { it.str("day")!!.startsWith(if (type == 1) today() else today().take(7)) }
            .groupBy { it.str("mid")!! }.mapValues { (_, log) -> log.sumOf { it["amount"].asInt } }
        val ranked = earned.filter { it.value > 0 }.entries.sortedByDescending { it.value }
        val rows = ranked.mapNotNull { (mid, amount) -> store.member(mid)?.let { store.personView(it, req.meId).apply { addProperty("amount", "$amount") } } }
        val rank = ranked.indexOfFirst { it.key == req.meId }
        ok(obj("leaderboard" to page(rows, req), "ranking" to (if (rank < 0) "" else "${rank + 1}"), "stars" to "${earned[req.meId] ?: 0}"))
    }
})
