// Stands in for the app's REST server, which can't be had here: a small in-memory HTTP server (JDK
// com.sun.net.httpserver) that answers the paths of core/network's Retrofit interfaces from what it
// stores (StubStore), in the server's envelope {success, message, data}. Used by the tests and the
// start command, on 127.0.0.1 at the port of the app's api_base_url setting.
package id.positivity.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/** A refused request: answered with this HTTP status and `{success: false, message}`. */
class StubFailure(val status: Int, message: String) : Exception(message)

fun fail(status: Int, message: String): Nothing = throw StubFailure(status, message)

class Reply(val status: Int, val data: JsonElement, val message: String?, val bytes: ByteArray? = null, val type: String? = null)

fun ok(data: JsonElement = JsonNull, message: String? = "OK", status: Int = 200) = Reply(status, data, message)

class Part(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes)
}

class StubRequest(
    val method: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    private val contentType: String?,
    val body: ByteArray,
    val user: StubUser?,
    val token: String?,
) {
    val json: JsonObject by lazy { if (body.isEmpty() || contentType?.startsWith("multipart/") == true) JsonObject(emptyMap()) else Json.parseToJsonElement(String(body)).jsonObject }

    /** Form fields and files of a multipart body, by part name. */
    val parts: Map<String, Part> by lazy { parseMultipart(contentType, body) }

    fun id(name: String = "id"): Long = params.getValue(name).toLong()
    fun has(key: String): Boolean = json.containsKey(key)
    fun str(key: String): String? = (json[key] as? JsonPrimitive)?.contentOrNull ?: parts[key]?.text
    fun long(key: String): Long? = (json[key] as? JsonPrimitive)?.longOrNull ?: parts[key]?.text?.toLongOrNull()
    fun double(key: String): Double? = (json[key] as? JsonPrimitive)?.doubleOrNull ?: parts[key]?.text?.toDoubleOrNull()
    fun bool(key: String): Boolean? = (json[key] as? JsonPrimitive)?.booleanOrNull ?: parts[key]?.text?.toBooleanStrictOrNull()
    fun q(key: String): String? = query[key]?.takeIf { it.isNotEmpty() }

    val me: StubUser get() = user ?: fail(401, "Unauthenticated.")

    fun requirePermission(key: String) {
        if (key !in me.permissions()) fail(403, "This action is unauthorized.")
    }
}

class Route(val method: String, val pattern: Regex, val names: List<String>, val public: Boolean, val handler: StubRequest.() -> Reply)

class StubServer(val port: Int) {
    val store = StubStore()
    private val routes = mutableListOf<Route>()
    private var http: HttpServer? = null
    val baseUrl get() = "http://127.0.0.1:$port/api/"

    /** Requests seen, as "METHOD path", so tests can tell what the app sent. */
    val calls = mutableListOf<String>()

    init {
        authRoutes()
        posRoutes()
        staffRoutes()
        rolesRoutes()
        menuRoutes()
        profileRoutes()
        expensesRoutes()
        settingsRoutes()
        ordersRoutes()
        reportsRoutes()
        closingRoutes()
    }

    /** `path` is relative to /api/; `{name}` segments become [StubRequest.params]. */
    fun route(method: String, path: String, public: Boolean = false, handler: StubRequest.() -> Reply) {
        val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
        val regex = Regex("/api/" + path.replace(Regex("\\{\\w+}"), "([^/]+)"))
        routes += Route(method, regex, names, public, handler)
    }

    fun start(): StubServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { ex -> synchronized(store) { handle(ex) } }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** Back to the seed data, with every token revoked and no calls recorded. */
    fun reset() = synchronized(store) {
        store.seed()
        calls.clear()
    }

    fun fileUrl(name: String) = "${baseUrl}files/$name"

    private fun handle(ex: HttpExchange) {
        val reply = try {
            dispatch(ex)
        } catch (e: StubFailure) {
            Reply(e.status, JsonNull, e.message)
        } catch (e: Exception) {
            Reply(if (e is IllegalArgumentException || e is NoSuchElementException) 422 else 500, JsonNull, e.message ?: e.toString())
        }
        val bytes = reply.bytes ?: Json.encodeToString(
            JsonObject.serializer(),
            buildJsonObject {
                put("success", reply.status < 400)
                put("message", reply.message)
                put("data", reply.data)
            },
        ).toByteArray()
        ex.responseHeaders.add("Content-Type", reply.type ?: "application/json")
        ex.sendResponseHeaders(reply.status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(ex: HttpExchange): Reply {
        val uri: URI = ex.requestURI
        val path = uri.rawPath
        calls += "${ex.requestMethod} ${path.removePrefix("/api/")}"
        if (ex.requestMethod == "GET" && path.startsWith("/api/files/")) {
            val file = store.files[path.removePrefix("/api/files/")] ?: fail(404, "Not found.")
            return Reply(200, JsonNull, null, file.second, file.first)
        }
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val user = token?.let { store.tokens[it] }?.let { id -> store.users.firstOrNull { it.id == id } }
        for (r in routes) {
            if (r.method != ex.requestMethod) continue
            val m = r.pattern.matchEntire(path) ?: continue
            if (!r.public && user == null) fail(401, "Unauthenticated.")
            val params = r.names.zip(m.groupValues.drop(1)).toMap()
            val req = StubRequest(
                ex.requestMethod, params, parseQuery(uri.rawQuery), ex.requestHeaders.getFirst("Content-Type"),
                ex.requestBody.readBytes(), user, token,
            )
            return r.handler(req)
        }
        fail(404, "Not found.")
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
}

/** Splits a multipart/form-data body into its parts (bytes kept as sent). */
private fun parseMultipart(contentType: String?, body: ByteArray): Map<String, Part> {
    val boundary = contentType?.takeIf { it.startsWith("multipart/") }?.substringAfter("boundary=", "")?.trim('"')
    if (boundary.isNullOrEmpty()) return emptyMap()
    val text = String(body, Charsets.ISO_8859_1)
    return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
        val headerEnd = chunk.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
        val headers = chunk.substring(0, headerEnd)
        val content = chunk.substring(headerEnd + 4).removeSuffix("\r\n")
        val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@mapNotNull null
        val filename = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
        val type = Regex("Content-Type: *([^\r\n]+)", RegexOption.IGNORE_CASE).find(headers)?.groupValues?.get(1)
        name to Part(name, filename, type, content.toByteArray(Charsets.ISO_8859_1))
    }.toMap()
}

/** One page of [items]: `{data: [...], meta: {current_page, last_page, per_page, total}}`. */
fun <T> StubRequest.page(items: List<T>, toJson: (T) -> JsonElement): JsonElement {
    val perPage = q("per_page")?.toInt() ?: 20
    val lastPage = maxOf(1, (items.size + perPage - 1) / perPage)
    val current = (q("page")?.toInt() ?: 1).coerceAtLeast(1)
    val rows = items.drop((current - 1) * perPage).take(perPage)
    return buildJsonObject {
        put("data", kotlinx.serialization.json.JsonArray(rows.map(toJson)))
        put("meta", buildJsonObject {
            put("current_page", current)
            put("last_page", lastPage)
            put("per_page", perPage)
            put("total", items.size)
        })
    }
}

/** Whether [text] holds [search], ignoring case; a missing search matches everything. */
fun matches(search: String?, vararg text: String?) =
    search.isNullOrBlank() || text.any { it?.contains(search.trim(), ignoreCase = true) == true }
