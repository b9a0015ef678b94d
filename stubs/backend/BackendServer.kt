// Stands in for the app's backend (the server behind api/**, on R.string.backend_base_url): a small
// in-memory server on the JDK's HTTP server, for tests and for running the app on this machine.
package backend

import app.quanonex.church.api.DonkeyApiErrorTypes
import app.quanonex.church.common.extension.json.moshi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * The stand-in backend. It answers every endpoint of the app's clients from its in-memory [store],
 * with the error body {"code": N} of DonkeyApiErrorTypes on errors. start() listens on 127.0.0.1
 * only; the plain methods below (not endpoints) are the hooks for tests.
 */
class BackendServer(val port: Int = 18080) {

    val store = Store()

    /**
     * How long an access token lives; short so that tests can see it expire.
     */
    var accessTokenLifetimeMillis: Long = 15 * 60 * 1000L

    /**
     * How long a confirmation, reset or two-step verification code lives.
     */
    var codeLifetimeMillis: Long = 60 * 60 * 1000L

    internal val tokens = Tokens(this)

    private val routes = mutableListOf<Route>()
    private val failing: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /**
     * Each request the stand-in answered, as "METHOD path", for tests that count calls.
     */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    private var httpServer: HttpServer? = null

    init {
        SessionRoutes(this).register()
        UserRoutes(this).register()
        GroupRoutes(this).register()
        PostRoutes(this).register()
        EventRoutes(this).register()
        FileRoutes(this).register()
        NotificationRoutes(this).register()
        GivingRoutes(this).register()
        SearchRoutes(this).register()
        AppRoutes(this).register()
        Seed.seed(store)
    }

    val baseUrl: String
        get() = "http://127.0.0.1:$port/"

    fun start() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange -> handle(exchange) }
        server.executor = Executors.newFixedThreadPool(4)
        server.start()
        httpServer = server
    }

    fun stop() {
        httpServer?.stop(0)
        (httpServer?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        httpServer = null
    }

    // region Test hooks

    /**
     * The last code (sign-up confirmation, password reset or two-step verification) sent to the
     * address, or null.
     */
    fun lastCodeSentTo(emailAddress: String): String? =
        synchronized(store) { store.lastCodes[emailAddress.lowercase()] }

    /**
     * Marks the payment at the billing stand-in paid, by its external transaction key (the
     * "externalTransactionKey" of the payment URL) or by the id of one of its transactions.
     */
    fun markPaymentPaid(externalTransactionKeyOrTransactionId: String) = synchronized(store) {
        val payment = store.payments.firstOrNull {
            it.externalTransactionKey == externalTransactionKeyOrTransactionId ||
                    it.transactions.any { t -> t.id == externalTransactionKeyOrTransactionId }
        } ?: throw IllegalArgumentException("No payment $externalTransactionKeyOrTransactionId")
        GivingRoutes.markPaid(store, payment)
    }

    /**
     * Lets every access token of the user expire now.
     */
    fun expireAccessTokens(emailAddress: String) = tokens.expireAccessTokens(userIdOf(emailAddress))

    /**
     * Revokes every refresh token (and with it every access token) of the user.
     */
    fun revokeTokens(emailAddress: String) = tokens.revoke(userIdOf(emailAddress))

    /**
     * Approves a registered user, who thereby joins the church's home group.
     */
    fun approveUser(emailAddress: String) = synchronized(store) { store.approve(userIdOf(emailAddress)) }

    /**
     * Adds a confirmed account; returns the user's id.
     */
    fun seedUser(
        emailAddress: String,
        password: String,
        firstName: String?,
        lastName: String?,
        isApproved: Boolean = true,
        isAdmin: Boolean = false,
        mfaPhoneNumber: String? = null,
        balance: Double = 0.0,
    ): String = synchronized(store) {
        store.addAccount(emailAddress, password, firstName, lastName, isApproved, isAdmin, mfaPhoneNumber, balance)
    }

    /**
     * Adds a group with the given members (user ids; the first ones in adminIds are its admins);
     * returns its id.
     */
    fun seedGroup(
        name: String,
        description: String? = null,
        memberIds: List<String> = emptyList(),
        adminIds: List<String> = emptyList(),
        isRestricted: Boolean = false,
        isStartGroup: Boolean = false,
    ): String = synchronized(store) {
        store.addGroup(name, description, isRestricted, isStartGroup, false, memberIds, adminIds)
    }

    /**
     * Adds a post by the user in the group; returns its id.
     */
    fun seedPost(groupId: String, creatorId: String, message: String): String = synchronized(store) {
        store.addPost(groupId, creatorId, message)
    }

    /** The next [method] request on [path] (as the app asks it, e.g. `v1/giving/balance`) gets a server error. */
    fun failNext(method: String, path: String) { failing += "$method $path" }

    /**
     * Runs a block on the store, e.g. to seed anything else.
     */
    fun <T> withStore(block: Store.() -> T): T = synchronized(store) { store.block() }

    // endregion

    private fun userIdOf(emailAddress: String): String = synchronized(store) {
        store.accountByEmail(emailAddress)?.id ?: throw IllegalArgumentException("No account $emailAddress")
    }

    internal fun route(method: String, pattern: String, handler: (Call) -> Any?) {
        routes += Route(method, pattern.trim('/').split("/"), handler)
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val rawPath = exchange.requestURI.rawPath.trim('/')
            val segments = if (rawPath.isEmpty()) emptyList() else rawPath.split("/").map { decode(it) }
            val query = parseQuery(exchange.requestURI.rawQuery)
            val method = exchange.requestMethod.uppercase()
            var pathMatched = false
            for (route in routes) {
                val params = route.match(segments) ?: continue
                pathMatched = true
                if (route.method != method) continue
                val call = Call(this, exchange, params, query, exchange.requestBody.readBytes())
                requests += "$method $rawPath"
                if (failing.remove("$method $rawPath")) throw ApiError(500, DonkeyApiErrorTypes.INVALID_PROPERTIES)
                val result = synchronized(store) { route.handler(call) }
                respond(exchange, result)
                return
            }
            throw ApiError(if (pathMatched) 405 else 404, DonkeyApiErrorTypes.INVALID_PROPERTIES.code)
        } catch (e: ApiError) {
            sendJson(exchange, e.status, "{\"code\":${e.code}}")
        } catch (e: Exception) {
            e.printStackTrace()
            sendJson(exchange, 500, "{\"code\":${DonkeyApiErrorTypes.INVALID_PROPERTIES.code}}")
        } finally {
            exchange.close()
        }
    }

    private fun respond(exchange: HttpExchange, result: Any?) {
        when (result) {
            null, Unit -> {
                exchange.sendResponseHeaders(204, -1)
            }
            is RawResponse -> {
                exchange.responseHeaders.add("Content-Type", result.contentType)
                result.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
                exchange.sendResponseHeaders(result.status, if (result.bytes.isEmpty()) -1 else result.bytes.size.toLong())
                exchange.responseBody.write(result.bytes)
            }
            else -> sendJson(exchange, 200, toJson(result))
        }
    }

    private fun sendJson(exchange: HttpExchange, status: Int, json: String) {
        val bytes = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private class Route(val method: String, val pattern: List<String>, val handler: (Call) -> Any?) {
        fun match(segments: List<String>): Map<String, String>? {
            if (segments.size != pattern.size) return null
            val params = mutableMapOf<String, String>()
            pattern.forEachIndexed { i, p ->
                if (p.startsWith("{")) params[p.trim('{', '}')] = segments[i]
                else if (p != segments[i]) return null
            }
            return params
        }
    }

    companion object {

        fun toJson(value: Any): String = moshi.adapter(Any::class.java).toJson(value)

        internal fun decode(s: String): String = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

        private fun parseQuery(rawQuery: String?): Map<String, List<String>> =
            rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.groupBy(
                { URLDecoder.decode(it.substringBefore("="), "UTF-8") },
                { URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
            )

        /**
         * Runs the stand-in alone: `main [port]`, 18080 by default; stops on Ctrl-C.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer(args.firstOrNull()?.toInt() ?: 18080)
            server.start()
            println("Stand-in backend on ${server.baseUrl}; seeded accounts: " +
                    Seed.ACCOUNTS.joinToString { "${it.first} / ${Seed.PASSWORD}" })
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
        }
    }
}

/**
 * An error answered with its status and the body {"code": code}.
 */
class ApiError(val status: Int, val code: Int) : RuntimeException("HTTP $status, code $code") {
    constructor(status: Int, type: DonkeyApiErrorTypes) : this(status, type.code)
}

/**
 * A response that is not JSON, e.g. a file.
 */
class RawResponse(val status: Int, val contentType: String, val bytes: ByteArray, val headers: Map<String, String> = emptyMap())
