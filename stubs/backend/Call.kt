// Part of the stand-in backend (see BackendServer.kt): one request as the routes see it.
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.common.extension.json.moshi

import com.sun.net.httpserver.HttpExchange

/**
 * One request: its path parameters, query, body, and the signed-in user its access token names.
 */
class Call(
    private val server: BackendServer,
    private val exchange: HttpExchange,
    private val pathParams: Map<String, String>,
    private val query: Map<String, List<String>>,
    val body: ByteArray,
) {

    fun path(name: String): String = pathParams.getValue(name)

    fun query(name: String): String? = query[name]?.firstOrNull()?.takeIf { it.isNotEmpty() }

    fun queryList(name: String): List<String> = query[name].orEmpty()

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /**
     * The id of the user whose access token came with the request; 401 without a valid one.
     */
    val userId: String by lazy { server.tokens.userIdFor(header("Authorization")) }

    val account: Store.Account
        get() = server.store.accounts[userId] ?: throw ApiError(404, DonkeyApiErrorTypes.SIGNED_IN_USER_NOT_FOUND)

    /**
     * The JSON body as the given type; 400 when it cannot be read.
     */
    fun <T> json(type: Class<T>): T = try {
        moshi.adapter(type).fromJson(String(body))!!
    } catch (e: Exception) {
        throw ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)
    }

    /**
     * The JSON body as a map, for bodies without a model type.
     */
    @Suppress("UNCHECKED_CAST")
    fun jsonMap(): Map<String, Any?> = json(Map::class.java) as Map<String, Any?>

    val multipart: Multipart by lazy {
        val contentType = header("Content-Type").orEmpty()
        if (!contentType.startsWith("multipart/")) throw ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)
        Multipart.parse(contentType, body)
    }

    val baseUrl: String
        get() = server.baseUrl
}

/**
 * A multipart/form-data body: its text fields and files, each by name in their order.
 */
class Multipart(val parts: List<Part>) {

    class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray) {
        val text: String
            get() = String(bytes)
    }

    fun text(name: String): String? = parts.firstOrNull { it.name == name && it.fileName == null }?.text

    fun requiredText(name: String): String = text(name) ?: throw ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)

    fun texts(name: String): List<String> = parts.filter { it.name == name && it.fileName == null }.map { it.text }

    fun files(name: String): List<Part> = parts.filter { it.name == name && it.fileName != null }

    companion object {

        fun parse(contentType: String, body: ByteArray): Multipart {
            val boundary = contentType.substringAfter("boundary=", "").substringBefore(";").trim('"')
            if (boundary.isEmpty()) throw ApiError(400, DonkeyApiErrorTypes.INVALID_PROPERTIES)
            val delimiter = "--$boundary".toByteArray()
            val parts = mutableListOf<Part>()
            var start = indexOf(body, delimiter, 0)
            while (start >= 0) {
                var partStart = start + delimiter.size
                // "--" after the delimiter closes the body.
                if (partStart + 1 < body.size && body[partStart] == '-'.code.toByte() && body[partStart + 1] == '-'.code.toByte()) break
                partStart += 2 // CRLF
                val next = indexOf(body, delimiter, partStart)
                if (next < 0) break
                val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), partStart)
                val headers = String(body, partStart, headerEnd - partStart).split("\r\n")
                val bytes = body.copyOfRange(headerEnd + 4, next - 2)
                val disposition = headers.firstOrNull { it.lowercase().startsWith("content-disposition") }.orEmpty()
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1).orEmpty()
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val partType = headers.firstOrNull { it.lowercase().startsWith("content-type") }?.substringAfter(":")?.trim()
                parts += Part(name, fileName, partType, bytes)
                start = next
            }
            return Multipart(parts)
        }

        private fun indexOf(bytes: ByteArray, pattern: ByteArray, from: Int): Int {
            outer@ for (i in from..bytes.size - pattern.size) {
                for (j in pattern.indices) if (bytes[i + j] != pattern[j]) continue@outer
                return i
            }
            return -1
        }
    }
}
