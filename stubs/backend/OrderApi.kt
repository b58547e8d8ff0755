// Stand-in for the app's REST server: part of the app's backend stand-in.
// Order area: course orders and their WeChat Pay / Alipay requirements, the payment notification the pay providers
// send (pay-notify), addresses, coupons, and the promoter's side: becoming one, courses, coupons to share,
// statistics, balance, withdrawal, bank accounts, posters and QR code (SMS codes: AccountApi's takeSmsCode).
// Order status (Constants.TYPE_ORDER_*): -1 cancelled, 0 unpaid, 1 paid, 2 sent (the gift package), 3 received.
package backend

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLEncoder
import java.time.LocalDate
import java.util.UUID

fun money(v: BigDecimal): String = v.setScale(2, RoundingMode.HALF_UP).toPlainString()

fun JsonObject.amount(key: String) = str(key)?.toBigDecimalOrNull() ?: BigDecimal.ZERO

fun Store.mine(key: String, id: String, mid: String) = find("orders", key, id)?.takeIf { it.str("mid") == mid }

/** province, city and town of a town id in the geonames tree (system.geonames), when it has one */
fun Store.region(townId: String?): List<JsonObject> {
    for (p in section("system").getAsJsonArray("geonames")?.objects() ?: emptyList())
        for (c in p.getAsJsonArray("children").objects())
            for (t in c.getAsJsonArray("children").objects()) if (t.str("value") == townId) return listOf(p, c, t)
    return emptyList()
}

val STATUS_TEXT = mapOf(-1 to "已取消", 0 to "待付款", 1 to "已付款", 2 to "已发货", 3 to "已完成")

fun Store.order(o: JsonObject): JsonObject = o.deepCopy().apply {
    addProperty("statusText", STATUS_TEXT[o["status"].asInt])
    add("address", find("orders", "addresses", o.str("addressId") ?: ""))
}

/** what the pay SDKs take: WeChat's PayReq fields (prepayid = the order's outTradeNo) or Alipay's order string */
fun Store.payInfo(o: JsonObject, wechat: Boolean): Any {
    o.addProperty("paymentMode", if (wechat) "1" else "2")
    val sign = UUID.randomUUID().toString().replace("-", "")
    if (wechat) return mapOf("appid" to "wx-stand-in", "partnerid" to "1900000001", "prepayid" to o.str("outTradeNo"), "package" to "Sign=WXPay",
        "noncestr" to sign.take(16), "timestamp" to (System.currentTimeMillis() / 1000).toString(), "sign" to sign)
    val item = o.getAsJsonArray("items")[0].asJsonObject
    return "app_id=stand-in&method=alipay.trade.app.pay&notify_url=" + URLEncoder.encode("$host${StubServer.API}pay-notify", "UTF-8") +
        "&out_trade_no=${o.str("outTradeNo")}&total_amount=${o.str("totalFee")}&subject=" + URLEncoder.encode(item.str("productName"), "UTF-8") + "&sign=$sign"
}

/** a balance change of the member, recorded as a balance detail (type 1 income, 2 withdrawal, 3 expense) */
fun Store.credit(m: JsonObject, amount: BigDecimal, type: Int, remark: String) {
    val meta = m.getAsJsonObject("meta")
    val balance = meta.amount("balance") + amount
    meta.addProperty("balance", money(balance))
    add("orders", "balances", obj("mid" to m.str("id"), "amount" to money(amount), "balance" to money(balance), "remark" to remark, "type" to type))
}

/** a paid order: its coupon is used; a referrer earns the course's brokerage and counts a purchase */
fun Store.markPaid(o: JsonObject) {
    o.addProperty("status", 1)
    o.addProperty("updateTime", now())
    val item = o.getAsJsonArray("items")[0].asJsonObject
    find("orders", "coupons", item.str("couponId") ?: "")?.addProperty("status", 1)
    val promoter = member(o.str("referrer")) ?: return
    val s = semester(item.str("productId"))!!
    credit(promoter, s.amount("brokerage"), 1, "推广收益：${s.str("name")}")
    val came = obj("semesterId" to s.str("id"), "referrer" to promoter.str("id"), "mid" to o.str("mid"))
    val entry = list("orders", "referrals").objects().firstOrNull { it.pick("semesterId", "referrer", "mid") == came } ?: add("orders", "referrals", came)
    entry.addProperty("type", 2)
}

fun Store.person(r: JsonObject) = Store.merge(r.deepCopy(), obj("memberName" to member(r.str("mid"))?.str("name"), "memberImg" to member(r.str("mid"))?.str("img")))

object OrderApi : Area({
    // semesterId, gift; paymentType 2 answers Alipay's order string, else (1 or none) WeChat's PayReq fields
    post("orders") { req ->
        val s = store.semester(req.param("semesterId")) ?: return@post fail("课程不存在")
        val gift = req.param("gift") == "true"
        if (isFree(s)) return@post fail("免费课程无需购买")
        if (!gift && s.str("id") in store.joined(req.meId)) return@post fail("已经购买过该课程")
        val coupon = store.couponFor(req.meId, s.str("id"))
        val fee = money(s.amount("discountPrice") - (coupon?.amount("amount") ?: BigDecimal.ZERO))
        val id = store.nextId("orders", "orders")
        val no = "MP" + now("yyyyMMdd") + "%04d".format(id)
        val item = obj("id" to "$id", "orderId" to "$id", "productId" to s.str("id"), "productName" to s.str("name"), "productImg" to s.str("img"),
            "productItemId" to "", "productItemLabel" to "", "originalPrice" to s.str("price"), "discountPrice" to s.str("discountPrice"),
            "price" to s.str("discountPrice"), "num" to "1", "couponId" to (coupon?.str("id") ?: ""), "couponAmount" to (coupon?.str("amount") ?: ""),
            "totalFee" to fee)
        val o = store.add("orders", "orders", obj("id" to id, "no" to no, "outTradeNo" to no, "mid" to req.meId, "memberPhone" to req.me.str("phone"),
            "memberName" to req.me.str("name"), "totalFee" to fee, "paymentMode" to "", "addressId" to "", "expressFee" to "0.00", "expressNo" to "",
            "expressCompany" to "", "status" to 0, "referrer" to (coupon?.str("referrer") ?: ""), "pid" to "", "receiveMid" to "", "gift" to gift,
            "items" to listOf(item)))
        o.addProperty("updateTime", o.str("createTime"))
        ok(mapOf("orderId" to id, "paymentInfo" to store.payInfo(o, req.param("paymentType") != "2")))
    }

    // what WeChat Pay / Alipay tell the merchant server once paid: out_trade_no = the order's outTradeNo
    // (in the Alipay order string, and WeChat's prepayid); the order becomes paid and its course joined
    post("pay-notify", auth = false) { req ->
        val o = store.where("orders", "orders", "outTradeNo", req.param("out_trade_no")).firstOrNull() ?: return@post fail("订单不存在")
        if (o["status"].asInt == 0) store.markPaid(o)
        ok()
    }

    // status: none or -1 all, 1 paid and after, else that status; latest first
    get("orders") { req ->
        val status = req.param("status")?.toIntOrNull() ?: -1
        ok(page(store.where("orders", "orders", "mid", req.meId).reversed()
            .filter { val st = it["status"].asInt; status == -1 || st == status || (status == 1 && st > 1) }.map { store.order(it) }, req))
    }

    // action 1 (TYPE_ORDER_GETGIFT): the package of a paid order is claimed to addressId; 3 (TYPE_ORDER_SURE): its delivery is confirmed
    post("orders/{id}") { req ->
        val o = store.mine("orders", req.path("id"), req.meId) ?: return@post fail("订单不存在")
        when (req.param("action")) {
            "1" -> {
                if (o["status"].asInt != 1 || !o.str("addressId").isNullOrEmpty()) return@post fail("该订单不能领取礼包")
                val addressId = store.mine("addresses", req.param("addressId") ?: "", req.meId)?.str("id") ?: return@post fail("地址不存在")
                o.addProperty("addressId", addressId)
            }
            "3" -> {
                if (o["status"].asInt != 2) return@post fail("该订单还未发货")
                o.addProperty("status", 3)
            }
            else -> return@post fail("操作有误")
        }
        o.addProperty("updateTime", now())
        ok()
    }

    delete("orders/{id}") { req ->
        val o = store.mine("orders", req.path("id"), req.meId) ?: return@delete fail("订单不存在")
        if (o["status"].asInt != 0) return@delete fail("只能取消未付款的订单")
        o.addProperty("status", -1)
        ok()
    }

    for ((path, wechat) in listOf("wxpayRequirements" to true, "alipayRequirements" to false)) get("orders/{id}/$path") { req ->
        val o = store.mine("orders", req.path("id"), req.meId)?.takeIf { it["status"].asInt == 0 } ?: return@get fail("订单不能支付")
        ok(store.payInfo(o, wechat))
    }

    get("addresses") { req -> ok(jsonArray(store.where("orders", "addresses", "mid", req.meId))) }

    // linkman, phone, zipCode, townId, details, isDefault (1/0); the first address is the default
    post("addresses") { req ->
        if (listOf("linkman", "phone", "townId", "details").any { req.param(it).isNullOrBlank() }) return@post fail("请填写完整的地址")
        val a = store.add("orders", "addresses", obj("mid" to req.meId, "isDefault" to 0))
        ok(store.setAddress(a, req))
    }

    // answers a SimpleResponse (the app reads nothing but the HTTP status)
    post("addresses/{id}") { req ->
        store.setAddress(store.mine("addresses", req.path("id"), req.meId) ?: return@post fail("地址不存在"), req)
        ok()
    }

    delete("addresses/{id}") { req ->
        val a = store.mine("addresses", req.path("id"), req.meId) ?: return@delete fail("地址不存在")
        store.list("orders", "addresses").remove(a)
        if (a["isDefault"].asInt == 1) store.where("orders", "addresses", "mid", req.meId).firstOrNull()?.addProperty("isDefault", 1)
        ok()
    }

    get("coupons") { req ->
        ok(jsonArray(store.where("orders", "coupons", "mid", req.meId).filter { it.str("status") == "0" && it.str("endTime")!! >= now("yyyy-MM-dd") }))
    }

    // a promoter's coupon for the course, worth its couponAmount, for 30 days; whoever opens the shared link gets it
    post("semesters/{id}/coupons") { req ->
        val s = store.semester(req.path("id")) ?: return@post fail("课程不存在")
        if (req.me.getAsJsonObject("meta").str("level").isNullOrEmpty()) return@post fail("请先成为推广员")
        ok(store.add("orders", "coupons", obj("name" to "${s.str("name")}优惠券", "img" to s.str("img"), "amount" to s.amount("couponAmount").toInt(),
            "beginTime" to now("yyyy-MM-dd"), "endTime" to LocalDate.now().plusDays(30).toString(), "semesterId" to s.str("id"), "semesterName" to s.str("name"),
            "lessonNum" to s.str("lessonNum"), "mid" to "", "referrer" to req.meId, "status" to 0)))
    }

    // realName, phone, code (SMS type 4), cityId, QRCode (image URL)
    post("promoters") { req ->
        if (listOf("realName", "phone", "code", "cityId", "QRCode").any { req.param(it).isNullOrBlank() }) return@post fail("请填写完整的信息")
        if (!store.takeSmsCode(req.param("phone"), 4, req.param("code"))) return@post fail("验证码错误")
        if (store.where("orders", "promoters", "mid", req.meId).isNotEmpty()) return@post fail("您已经是推广员了")
        store.add("orders", "promoters", obj("mid" to req.meId, *listOf("realName", "phone", "cityId", "QRCode").map { it to req.param(it) }.toTypedArray()))
        val meta = req.me.getAsJsonObject("meta")
        for ((k, v) in store.section("orders").getAsJsonObject("promoterLevel").entrySet()) meta.add(k, v)
        meta.addProperty("qr_code", req.param("QRCode"))
        ok()
    }

    get("promoters/{id}/brokerage") { req ->
        ok(money(store.where("orders", "balances", "mid", req.path("id"))
            .filter { it.str("type") == "1" && it.str("createTime")!!.startsWith(now("yyyy-MM-dd")) }.sumOf { it.amount("amount") }))
    }

    get("promoters/{id}/semesters") { req ->
        val type = req.int("type", 0)
        ok(jsonArray(store.list("courses", "semesters").objects().filter { type == 0 || it["type"].asInt == type }.map { store.term(it, req.meId) }))
    }

    // per course of the type: clicks on my links (clickNum, everyone who came), purchases (buyNum) and the first people
    get("statistics/semesters") { req ->
        val type = req.int("type", 0)
        val mine = store.where("orders", "referrals", "referrer", req.meId)
        ok(page(store.list("courses", "semesters").objects().filter { type == 0 || it["type"].asInt == type }.map { s ->
            val entries = mine.filter { it.str("semesterId") == s.str("id") }
            val bought = entries.count { it.str("type") == "2" }
            obj("semesterId" to s.str("id"), "semesterName" to s.str("name"), "semesterImg" to s.str("img"), "clickNum" to entries.size.toString(),
                "buyNum" to bought.toString(), "entries" to entries.take(4).map { store.person(it) },
                "rate" to if (entries.isEmpty()) "0" else money(BigDecimal(bought).divide(BigDecimal(entries.size), 2, RoundingMode.HALF_UP)))
        }, req))
    }

    // type 1 only clicked, 2 bought
    get("statistics/semesters/{id}/entries") { req ->
        ok(page(store.where("orders", "referrals", "referrer", req.meId)
            .filter { it.str("semesterId") == req.path("id") && it.str("type") == req.param("type") }.reversed().map { store.person(it) }, req))
    }

    // type: none all, 1 income, 2 withdrawal, 3 expense
    get("balance-details") { req ->
        ok(page(store.where("orders", "balances", "mid", req.meId).filter { req.param("type").let { t -> t == null || t == it.str("type") } }.reversed(), req))
    }

    // takes the amount from the balance, to a bank account of mine; more than the balance is refused
    post("withdraw") { req ->
        val account = store.mine("accounts", req.param("accountId") ?: "", req.meId) ?: return@post fail("请选择提现账户")
        val amount = req.param("amount")?.toBigDecimalOrNull()?.takeIf { it > BigDecimal.ZERO } ?: return@post fail("请输入正确的提现金额")
        if (amount > req.me.getAsJsonObject("meta").amount("balance")) return@post fail("提现金额不能超过余额")
        store.credit(req.me, amount.negate(), 2, "提现到${account.str("bank")}")
        store.add("orders", "withdrawals", Store.merge(account.pick("bankId", "bank", "account", "accountName"),
            obj("mid" to req.meId, "accountId" to account.str("id"), "memberName" to req.me.str("name"), "memberPhone" to req.me.str("phone"),
                "amount" to money(amount), "status" to "1")))
        ok()
    }

    // status: none or 0 all, 1 pending, 2 done, 3 revoked
    get("withdraw-histories") { req ->
        val status = req.param("status")?.takeIf { it != "0" }
        ok(page(store.where("orders", "withdrawals", "mid", req.meId).filter { status == null || it.str("status") == status }.reversed(), req))
    }

    get("accounts") { req -> ok(jsonArray(store.where("orders", "accounts", "mid", req.meId))) }

    // bankId, account, accountName, code (SMS type 6 to my phone); the first account is the default
    post("accounts") { req ->
        val bank = store.find("orders", "banks", req.param("bankId") ?: "") ?: return@post fail("请选择开户行")
        if (req.param("account").isNullOrBlank() || req.param("accountName").isNullOrBlank()) return@post fail("请填写银行卡号和持卡人")
        if (!store.takeSmsCode(req.me.str("phone"), 6, req.param("code"))) return@post fail("验证码错误")
        store.add("orders", "accounts", obj("mid" to req.meId, "bankId" to bank.str("id"), "bank" to bank.str("name"), "account" to req.param("account"),
            "accountName" to req.param("accountName"), "default" to store.where("orders", "accounts", "mid", req.meId).isEmpty()))
        ok()
    }

    post("accounts/{id}") { req ->
        val account = store.mine("accounts", req.path("id"), req.meId) ?: return@post fail("账户不存在")
        store.where("orders", "accounts", "mid", req.meId).forEach { it.addProperty("default", it === account) }
        ok()
    }

    delete("accounts/{id}") { req ->
        val account = store.mine("accounts", req.path("id"), req.meId) ?: return@delete fail("账户不存在")
        store.list("orders", "accounts").remove(account)
        if (account["default"].asBoolean) store.where("orders", "accounts", "mid", req.meId).firstOrNull()?.addProperty("default", true)
        ok()
    }

    get("banks") { ok(store.list("orders", "banks")) }

    get("posters") { ok(store.list("orders", "posters")) }

    post("qr-code") { req ->
        req.me.getAsJsonObject("meta").addProperty("qr_code", req.param("qrCode")?.takeIf { it.isNotBlank() } ?: return@post fail("请上传二维码"))
        ok()
    }
})

/** the fields of an address form that were sent; the region from its townId; a default address makes the others not */
fun Store.setAddress(a: JsonObject, req: Req): JsonObject {
    for (k in listOf("linkman", "phone", "zipCode", "details")) req.param(k)?.let { a.addProperty(k, it) }
    req.param("townId")?.let { townId ->
        val names = region(townId)
        for ((i, k) in listOf("state", "city", "town").withIndex()) {
            a.addProperty("${k}Id", names.getOrNull(i)?.str("value")?.toInt() ?: if (k == "town") townId.toIntOrNull() else null)
            a.addProperty(k, names.getOrNull(i)?.str("text") ?: "")
        }
    }
    val mine = where("orders", "addresses", "mid", a.str("mid"))
    if (req.param("isDefault") == "1" || mine.none { it["isDefault"].asInt == 1 }) mine.forEach { it.addProperty("isDefault", if (it === a) 1 else 0) }
    else req.param("isDefault")?.let { a.addProperty("isDefault", 0) }
    return a
}
