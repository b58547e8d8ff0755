// Stand-in for the app's REST server: part of the app's backend stand-in.
// The in-memory state, loaded from ONE seed file (seed.json, one top-level key per area). Records are
// Gson JsonObjects whose field names are the app's bean property names, so a handler can answer with
// them as they are. Areas add their own lookups as extension functions in their files (fun Store.xxx()).
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID

/** a field as text, null when absent or JSON null */
fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

fun JsonArray.objects(): List<JsonObject> = map { it.asJsonObject }

fun jsonArray(items: Iterable<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

/** a record of the given fields (null ones left out) */
fun obj(vararg fields: Pair<String, Any?>): JsonObject = gson.toJsonTree(mapOf(*fields)).asJsonObject

/** "yyyy-MM-dd HH:mm:ss" now (or with another pattern, e.g. "yyyy-MM-dd HH:mm") */
fun now(pattern: String = "yyyy-MM-dd HH:mm:ss"): String = SimpleDateFormat(pattern).format(Date())

class Store(val data: JsonObject, val host: String) {
    /** uploaded files by their path on this server ("/uploads/<n>/<name>") */
    val uploads = mutableMapOf<String, Upload>()

    fun section(name: String): JsonObject = data.getAsJsonObject(name) ?: JsonObject().also { data.add(name, it) }

    fun list(section: String, key: String): JsonArray =
        section(section).getAsJsonArray(key) ?: JsonArray().also { section(section).add(key, it) }

    fun find(section: String, key: String, id: String): JsonObject? = list(section, key).objects().firstOrNull { it.str("id") == id }

    /** the records whose `field` equals `value` (compared as text) */
    fun where(section: String, key: String, field: String, value: Any?): List<JsonObject> =
        list(section, key).objects().filter { it.str(field) == value?.toString() }

    fun nextId(section: String, key: String): Int = (list(section, key).objects().mapNotNull { it.str("id")?.toIntOrNull() }.maxOrNull() ?: 0) + 1

    /** appends the record, giving it the next id and a createTime when it has none; returns it */
    fun add(section: String, key: String, item: JsonObject): JsonObject {
        if (item.str("id") == null) item.addProperty("id", nextId(section, key))
        if (item.str("createTime") == null) item.addProperty("createTime", now())
        list(section, key).add(item)
        return item
    }

    /** stores an uploaded file and returns the absolute URL it is served at */
    fun saveUpload(file: Upload): String {
        val path = "/uploads/${uploads.size + 1}/${file.name.substringAfterLast('/').ifEmpty { "file" }}"
        uploads[path] = file
        return host + path
    }

    // ---- members and sessions (every area needs them) ----

    fun member(id: String?): JsonObject? = id?.let { find("account", "members", it) }

    /** a new member from the seed's `account.newMember` template plus the given fields */
    fun newMember(fields: JsonObject): JsonObject {
        val m = merge(section("account").getAsJsonObject("newMember").deepCopy(), fields)
        m.addProperty("id", nextId("account", "members"))
        m.addProperty("openId", (100000 + m["id"].asInt).toString())
        return add("account", "members", m)
    }

    /** a fresh token for the member: the session is the member's `token` (one per member; logout clears it) */
    fun startSession(m: JsonObject): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        m.addProperty("token", token)
        m.addProperty("tokenUpdateTime", now())
        return token
    }

    /** the member of an `Authentication` header, Base64("<id>:1:<token>"), when the token is its live session */
    fun memberForAuth(header: String): JsonObject? {
        val parts = try { String(Base64.getDecoder().decode(header.trim())).split(":", limit = 3) } catch (e: IllegalArgumentException) { return null }
        if (parts.size != 3) return null
        return member(parts[0])?.takeIf { it.str("token").let { t -> !t.isNullOrEmpty() && t == parts[2] } }
    }

    /** the member as the app's UserInfoContentBean, without the password */
    fun profile(m: JsonObject): JsonObject = m.deepCopy().apply {
        addProperty("pwd", "")
        addProperty("password", "")
    }

    companion object {
        /** reads the seed (system property `magicpotato.seed`, default stubs/backend/seed.json); "{host}" in it becomes this server */
        fun load(host: String): Store {
            val file = File(System.getProperty("magicpotato.seed", "stubs/backend/seed.json"))
            val data = JsonParser().parse(file.readText().replace("{host}", host)).asJsonObject
            val store = Store(data, host)
            val template = store.section("account").getAsJsonObject("newMember")
            val members = store.list("account", "members")
            val full = members.objects().map { merge(template.deepCopy(), it) }
            while (members.size() > 0) members.remove(0)
            full.forEach { members.add(it) }
            return store
        }

        /** `over`'s fields set onto `base` (objects merged field by field) */
        fun merge(base: JsonObject, over: JsonObject): JsonObject {
            for ((k, v) in over.entrySet()) {
                val b = base.get(k)
                if (b is JsonObject && v is JsonObject) merge(b, v) else base.add(k, v)
            }
            return base
        }
    }
}
