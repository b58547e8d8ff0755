// Stand-in for the app's REST server (https://.../API/v1/, which can't be had): part of the app's backend stand-in.
// The framework: a loopback HTTP server that routes /API/v1/<path> to the handlers the area files
// (AccountApi.kt, CourseApi.kt, ...) register, decodes the request and the `Authentication` header,
// and serves uploads and placeholder media back. State lives in Store (Store.kt), seeded from seed.json.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64

/** An area of the API, one file each: `object CourseApi : Area({ get("semesters/{id}") { req -> ... } })`. */
open class Area(val routes: StubServer.() -> Unit) {
    /** what the area's outside parts (e.g. the IM cloud's groups) must hold for a freshly loaded state */
    open fun reset(store: Store) {}
}

/** A file upload: its bytes are kept in memory and served back at an absolute URL (Store.saveUpload). */
class Upload(val name: String, val type: String, val bytes: ByteArray)

class Reply(val status: Int, val body: Any?, val headers: MutableMap<String, String> = mutableMapOf()) {
    fun header(name: String, value: Any) = apply { headers[name] = value.toString() }
}

/** The app's envelope {code, msg, content}: code 1 is success. */
fun ok(content: Any? = null, msg: String = "") = Reply(200, envelope(1, msg, content))

/** code 0 with a message the app shows. */
fun fail(msg: String, content: Any? = null) = Reply(200, envelope(0, msg, content))

fun envelope(code: Int, msg: String, content: Any?) = JsonObject().apply {
    addProperty("code", code)
    addProperty("msg", msg)
    if (content != null) add("content", gson.toJsonTree(content))
}

/** One page of a list: query `start` (items already shown) and `limit` (10 when absent). */
fun page(items: Iterable<JsonElement>, req: Req): JsonArray {
    val start = req.int("start", 0)
    val limit = req.int("limit", 10)
    return JsonArray().apply { items.drop(start).take(limit).forEach { add(it) } }
}

val gson = Gson()

class Req(
    val method: String,
    val pathParams: Map<String, String>,
    val query: Map<String, String>,
    /** form-urlencoded fields and multipart text parts */
    val form: Map<String, String>,
    /** a JSON body, when the request sent one */
    val json: JsonElement?,
    val files: Map<String, Upload>,
    val headers: Map<String, String>,
    /** the member of the `Authentication` header when it names a live session */
    val member: JsonObject?
) {
    fun path(name: String) = pathParams.getValue(name)
    /** a query parameter, form field or multipart text part */
    fun param(name: String): String? = query[name] ?: form[name]
    fun int(name: String, default: Int) = param(name)?.toIntOrNull() ?: default
    fun file(name: String) = files[name]
    /** the logged-in member (routes that need auth are only called with one) */
    val me: JsonObject get() = member!!
    val meId: String get() = me["id"].asString
}

private class Route(val method: String, val pattern: List<String>, val auth: Boolean, val handler: (Req) -> Reply) {
    /** the path parameters when the path matches, else null */
    fun match(method: String, segs: List<String>): Map<String, String>? {
        if (method != this.method || segs.size != pattern.size) return null
        val params = mutableMapOf<String, String>()
        for ((p, s) in pattern.zip(segs)) when {
            p.startsWith("{") -> params[p.trim('{', '}')] = s
            p != s -> return null
        }
        return params
    }
    val literals = pattern.count { !it.startsWith("{") }
}

object StubServer {
    const val API = "/API/v1/"
    /** the area files; one that is not written yet is skipped */
    private val AREAS = listOf("Account", "Course", "Book", "Exercise", "Class", "Message", "People", "Order")

    private var server: HttpServer? = null
    private val routes = mutableListOf<Route>()
    private val areas = mutableListOf<Area>()
    /** "http://127.0.0.1:<port>" while running */
    var host = ""
        private set
    @Volatile lateinit var store: Store
        private set
    /** While true every call answers 503, as a server out of reach would (tests of the app's network errors). */
    @Volatile var down = false

    init {
        for (area in AREAS) {
            val cls = try { Class.forName("backend.${area}Api") } catch (e: ClassNotFoundException) { continue }
            areas += (cls.getField("INSTANCE").get(null) as Area).also { it.routes(this) }
        }
    }

    fun get(path: String, auth: Boolean = true, handler: (Req) -> Reply) = route("GET", path, auth, handler)
    fun post(path: String, auth: Boolean = true, handler: (Req) -> Reply) = route("POST", path, auth, handler)
    fun delete(path: String, auth: Boolean = true, handler: (Req) -> Reply) = route("DELETE", path, auth, handler)

    private fun route(method: String, path: String, auth: Boolean, handler: (Req) -> Reply) {
        check(routes.none { it.method == method && it.pattern.joinToString("/") == path }) { "$method $path registered twice" }
        routes += Route(method, path.split("/"), auth, handler)
    }

    /** Binds a free loopback port, points the app at it (system property `magicpotato.api.url`) and returns that URL. */
    fun start(): String {
        if (server == null) {
            val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            s.createContext("/") { ex ->
                try { handle(ex) } catch (e: Exception) { e.printStackTrace(); ex.sendResponseHeaders(500, -1) } finally { ex.close() }
            }
            s.start()
            server = s
            host = "http://127.0.0.1:${s.address.port}"
            reset()
        }
        val url = host + API
        System.setProperty("magicpotato.api.url", url)
        return url
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Reloads the whole state from the seed file (uploads and sessions too). */
    fun reset() {
        store = Store.load(host)
        areas.forEach { it.reset(store) }
        down = false
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val reply = when {
            down -> Reply(503, null)
            path.startsWith(API) -> dispatch(ex, path.removePrefix(API))
            path.startsWith("/uploads/") -> store.uploads[path]?.let { Reply(200, it) } ?: Reply(404, null)
            path.startsWith("/media/") -> Reply(200, placeholder(path))
            else -> Reply(404, null)
        }
        reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        val bytes = when (val b = reply.body) {
            null -> ByteArray(0)
            is Upload -> b.bytes.also { ex.responseHeaders.add("Content-Type", b.type) }
            is ByteArray -> b
            else -> gson.toJson(b).toByteArray().also { ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8") }
        }
        ex.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun dispatch(ex: HttpExchange, path: String): Reply {
        val segs = path.trimEnd('/').split("/").map { decode(it) }
        val method = ex.requestMethod
        val found = routes.mapNotNull { r -> r.match(method, segs)?.let { r to it } }.maxByOrNull { it.first.literals }
            ?: return Reply(404, null).also { System.err.println("stub backend: no route for $method $path") }
        val (route, params) = found
        val headers = ex.requestHeaders.mapKeys { it.key.lowercase() }.mapValues { it.value.first() }
        val member = headers["authentication"]?.let { store.memberForAuth(it) }
        if (route.auth && member == null) return Reply(401, envelope(0, "请重新登录", null))
        val body = ex.requestBody.readBytes()
        val type = headers["content-type"] ?: ""
        val form = mutableMapOf<String, String>()
        val files = mutableMapOf<String, Upload>()
        var json: JsonElement? = null
        when {
            type.startsWith("application/x-www-form-urlencoded") -> form += parseQuery(String(body))
            type.startsWith("application/json") -> json = JsonParser().parse(String(body, Charsets.UTF_8))
            type.startsWith("multipart/") -> parseMultipart(body, type.substringAfter("boundary=").trim('"'), form, files)
        }
        val req = Req(method, params, parseQuery(ex.requestURI.rawQuery ?: ""), form, json, files, headers, member)
        return route.handler(req)
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun parseQuery(q: String) = q.split("&").filter { it.isNotEmpty() }
        .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=", "")) }

    private fun parseMultipart(body: ByteArray, boundary: String, form: MutableMap<String, String>, files: MutableMap<String, Upload>) {
        val delim = "\r\n--$boundary".toByteArray()
        var pos = indexOf(body, delim.copyOfRange(2, delim.size), 0)
        while (pos >= 0) {
            val headStart = pos + delim.size - 2
            if (body.size < headStart + 2 || body[headStart] == '-'.code.toByte()) break
            val headEnd = indexOf(body, "\r\n\r\n".toByteArray(), headStart)
            val next = indexOf(body, delim, headEnd + 4)
            if (headEnd < 0 || next < 0) break
            val head = String(body, headStart, headEnd - headStart, Charsets.UTF_8)
            val name = Regex("(?<!file)name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
            val filename = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            val content = body.copyOfRange(headEnd + 4, next)
            if (filename == null) form[name] = String(content, Charsets.UTF_8)
            else files[name] = Upload(filename, Regex("(?i)content-type:\\s*(\\S+)").find(head)?.groupValues?.get(1) ?: "application/octet-stream", content)
            pos = next + 2
        }
    }

    private fun indexOf(data: ByteArray, pat: ByteArray, from: Int): Int {
        if (from < 0) return -1
        outer@ for (i in from..data.size - pat.size) {
            for (j in pat.indices) if (data[i + j] != pat[j]) continue@outer
            return i
        }
        return -1
    }

    /** What the seed's "{host}/media/<name>" URLs show: a small PNG for images, a page for .html, a package for .apk, else empty bytes. */
    private fun placeholder(path: String): Upload = when {
        path.endsWith(".html") -> Upload(path, "text/html; charset=utf-8", "<html><body>${path.substringAfterLast('/')}</body></html>".toByteArray())
        Regex("\\.(png|jpe?g|gif)$").containsMatchIn(path) -> Upload(path, "image/png", PNG)
        path.endsWith(".apk") -> Upload(path, "application/vnd.android.package-archive", APK)
        else -> Upload(path, "application/octet-stream", ByteArray(0))
    }

    /** an empty zip archive, the container an Android package is */
    val APK = byteArrayOf(0x50, 0x4b, 0x05, 0x06) + ByteArray(18)

    /** an 8x8 light-orange PNG */
    private val PNG = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mP4f7oBK2IYWhIAXd+SgZ1l+tMAAAAASUVORK5CYII=")
}
