// Stand-in for the app's REST server: part of the app's backend stand-in.
// Account area: options, login (phone/password or WeChat unionid), IM signature, profile, logout,
// unread counts, and the image/file uploads.
package backend

import com.google.gson.JsonObject
import java.util.UUID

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
        ok(store.profile(member))
    }

    // the member's Tencent IM userSig; kept in meta.sig, which later logins return
    post("gen-sig") { req ->
        val sig = "usersig-${req.meId}-" + UUID.randomUUID().toString().replace("-", "")
        req.me.getAsJsonObject("meta").addProperty("sig", sig)
        ok(sig)
    }

    get("profile") { req -> ok(store.profile(req.me)) }

    get("logout") { req ->
        req.me.addProperty("token", "")
        ok()
    }

    // replies to my comments that I have not read
    get("replies/unreadCount") { req ->
        ok(store.where("comments", "comments", "replyMid", req.meId).count { it.str("mid") != req.meId && it["read"]?.asBoolean == false })
    }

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
