// Stand-in for the app's REST server: part of the app's backend stand-in.
// Account area: options, login (phone/password or WeChat unionid), register with an SMS code, password
// and phone changes by SMS code, IM signature, profile (read and edit), logout, push switch, feedback,
// the province/city/town tree, unread counts, and the image/file uploads.
// There is no SMS: a code is kept in account.codes under "<phone>:<type>" (type 2 register,
// 3 password, 4 promoter, 5 bind phone, 6 bank account), where a test reads it.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID
import kotlin.random.Random

/** true when [code] is the code last sent to [phone] for [type]; a right code is used up */
fun Store.takeSmsCode(phone: String?, type: Int, code: String?): Boolean {
    val codes = section("account").getAsJsonObject("codes")
    if (code.isNullOrEmpty() || codes["$phone:$type"]?.asString != code) return false
    codes.remove("$phone:$type")
    return true
}

private fun Store.memberByPhone(phone: String?) = where("account", "members", "phone", phone).firstOrNull()

/** my own profile, with today's flags: `sign` (the reading mission is done) and `starGet` (today's coins are granted: done here) */
fun Store.ownProfile(m: JsonObject): JsonObject {
    dailyCoins(m)
    return profile(m).apply {
        addProperty("sign", m.str("signDay") == now("yyyy-MM-dd"))
        addProperty("starGet", m.str("coinDay") == now("yyyy-MM-dd"))
    }
}

/** the node of the geonames tree with this value, with its province */
private fun findPlace(nodes: JsonArray?, value: String, parent: JsonObject? = null): Pair<JsonObject, JsonObject?>? {
    for (n in nodes?.objects() ?: return null) {
        if (n.str("value") == value) return n to parent
        findPlace(n.getAsJsonArray("children"), value, parent ?: n)?.let { return it }
    }
    return null
}

object AccountApi : Area({
    get("options", auth = false) { ok(store.section("system")["options"]) }

    // phone + pwd, or wxUnionId (+ img, name, sex): the member bound to it, created on first use
    post("sessions", auth = false) { req ->
        val unionId = req.param("wxUnionId")
        val member = if (unionId != null) {
            if (unionId.isEmpty()) return@post fail("微信登录失败")
            store.list("account", "members").objects().firstOrNull { it.str("wxUnionId") == unionId }
                ?: store.newMember(JsonObject().apply {
                    addProperty("wxUnionId", unionId)
                    addProperty("img", req.param("img") ?: "")
                    addProperty("name", req.param("name") ?: "")
                    addProperty("sex", req.param("sex")?.ifEmpty { null } ?: "1")
                })
        } else {
            val m = store.where("account", "members", "phone", req.param("phone")).firstOrNull()
                ?: return@post fail("该手机号未注册")
            if (m.str("pwd") != req.param("pwd")) return@post fail("密码错误")
            m
        }
        store.startSession(member)
        ok(store.ownProfile(member))
    }

    // content "1" when the phone is registered, else "0"
    get("check-phone", auth = false) { req -> ok(if (store.memberByPhone(req.param("phone")) != null) "1" else "0") }

    // sends (stores) a new 6-digit code for phone + type
    get("code", auth = false) { req ->
        val phone = req.param("phone") ?: ""
        val type = req.int("type", 0)
        if (!Regex("1\\d{10}").matches(phone)) return@get fail("手机号格式错误")
        val registered = store.memberByPhone(phone) != null
        if (type == 2 && registered) return@get fail("该手机号已注册")
        if (type == 3 && !registered) return@get fail("该手机号未注册")
        store.section("account").getAsJsonObject("codes").addProperty("$phone:$type", "%06d".format(Random.nextInt(1000000)))
        ok()
    }

    // content "1" when the code is one sent to the phone (of any type); the code stays usable
    post("check-code", auth = false) { req ->
        val codes = store.section("account").getAsJsonObject("codes")
        val phone = req.param("phone")
        ok(if (codes.entrySet().any { it.key.startsWith("$phone:") && it.value.asString == req.param("code") }) "1" else "0")
    }

    // register: phone + code (type 2) + pwd; the new member is logged in
    post("members", auth = false) { req ->
        val phone = req.param("phone")
        if (store.memberByPhone(phone) != null) return@post fail("该手机号已注册")
        if (!store.takeSmsCode(phone, 2, req.param("code"))) return@post fail("验证码错误")
        val m = store.newMember(obj("phone" to phone, "pwd" to req.param("pwd"), "createTime" to now()))
        store.startSession(m)
        ok(store.ownProfile(m))
    }

    // a new password by SMS code (type 3)
    post("change-pwd", auth = false) { req ->
        val m = store.memberByPhone(req.param("phone")) ?: return@post fail("该手机号未注册")
        if (!store.takeSmsCode(m.str("phone"), 3, req.param("code"))) return@post fail("验证码错误")
        m.addProperty("pwd", req.param("pwd"))
        ok("1")
    }

    // bind or change my phone by SMS code (type 5) sent to the new number
    post("bind-phone") { req ->
        val phone = req.param("phone")
        if (store.memberByPhone(phone).let { it != null && it != req.me }) return@post fail("该手机号已被其他账号绑定")
        if (!store.takeSmsCode(phone, 5, req.param("code"))) return@post fail("验证码错误")
        req.me.addProperty("phone", phone)
        ok("1")
    }

    // the member's Tencent IM userSig; kept in meta.sig, which later logins return
    post("gen-sig") { req ->
        val sig = "usersig-${req.meId}-" + UUID.randomUUID().toString().replace("-", "")
        req.me.getAsJsonObject("meta").addProperty("sig", sig)
        ok(sig)
    }

    get("profile") { req -> ok(store.ownProfile(req.me)) }

    // changeUserInfo: the fields sent (img, name, sex, age, cityId) replace mine; my classes log the change
    post("profile") { req ->
        val me = req.me
        for (key in listOf("img", "name", "sex", "age")) req.param(key)?.let { me.addProperty(key, it) }
        req.param("cityId")?.let { id ->
            val (city, state) = findPlace(store.section("system").getAsJsonArray("geonames"), id) ?: return@post fail("城市不存在")
            me.addProperty("cityId", id)
            me.addProperty("cityName", city.str("text"))
            me.addProperty("stateId", state?.str("value") ?: "")
            me.addProperty("stateName", state?.str("text") ?: "")
        }
        me.addProperty("updateTime", now())
        store.where("classes", "members", "mid", req.meId).forEach { store.classLog(it.str("groupId")!!, req.meId, CLASS_MEMBER_CHANGE) }
        ok(store.ownProfile(me))
    }

    get("logout") { req ->
        req.me.addProperty("token", "")
        ok()
    }

    // flag 1 on, 2 off
    post("notification/switch") { req ->
        req.me.addProperty("notificationSwitch", req.int("flag", 1))
        ok()
    }

    post("feedback") { req ->
        store.add("account", "feedback", obj("mid" to req.meId, "content" to req.param("content"), "contact" to req.param("contact")))
        ok()
    }

    // province -> city -> town, for the city pickers
    get("geonames", auth = false) { ok(store.section("system")["geonames"]) }

    // replies to me that I have not read (MessageApi lists them and marks them read)
    get("replies/unreadCount") { req -> ok(store.repliesToMe(req.meId).count { it["read"]?.asBoolean != true }) }

    get("msg/unreadCount") { req ->
        ok(store.where("messages", "messages", "mid", req.meId).count { it["unread"]?.asBoolean == true })
    }

    // multipart "file" (+ text part "size"): the image is kept and served back
    post("images", auth = false) { req ->
        val file = req.file("file") ?: return@post fail("没有图片")
        ok(mapOf("original" to store.saveUpload(file)))
    }

    post("files", auth = false) { req ->
        val file = req.file("file") ?: return@post fail("没有文件")
        ok(store.saveUpload(file))
    }
})
