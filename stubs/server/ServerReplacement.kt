// Server replacement (stubs/): stands in for the app's own server, which can't be had. An HTTP
// server in this process, on 127.0.0.1 with a free port, that answers the requests of
// app.api.BusinessService and app.api.BusinessApi from its own stored state: SQLite files under
// dir (android.database, so it runs where the app runs: under Robolectric in tests and in the
// start command). start() points the app at it through the settings api.scheme and api.host.
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * The status codes the app reads (app.ui.ApiErrors): the server answers with them as HTTP
 * statuses, Success included.
 */
object Status {
    const val SQL_ERROR = 500
    const val INVALID_USER = 501
    const val INVALID_PARAMETER = 502
    const val INVALID_BUSINESS = 503
    const val INVALID_FINANCIAL_YEAR = 504
    const val EXPIRE_SUBSCRIBE = 505
    const val ACCESS_DENIED = 507
    const val BUSINESS_FULL = 508
    const val DISCOUNT_INVALID = 510
    const val SUCCESS = 511
    const val UN_SUCCESS = 512
    const val EXIST = 513
    const val UN_EXIST = 514
    const val NOT_VERIFY = 519
    const val NO_INVENTORY = 536
    const val YOURSELF_PHONE = 543
    const val RE_REQUEST = 544
}

/** Ends a request with this status (and body) wherever it is thrown. */
class Refused(val status: Int, val body: Any? = null) : Exception()

class ServerReplacement(val dir: File) {
    val store = Store(File(dir.apply { mkdirs() }, "server.db"))

    /** The SMS sender is a device: the codes it would send wait here, by phone. */
    val sms = SmsOutbox()

    /** The app store's billing service: a stand-in that knows no payment unless a test adds one. */
    val billing = BillingStandIn()

    private val routes = HashMap<String, (Call) -> Unit>()
    private var http: HttpServer? = null

    init {
        accountRoutes()
        businessRoutes()
        backupRoutes()
        subscriptionRoutes()
        businessDataRoutes()
        contactRoutes()
        shareholderRoutes()
        sourceRoutes()
        transferRoutes()
        paymentRoutes()
        chartOfAccountsRoutes()
        productRoutes()
        documentRoutes()
        settingRoutes()
        chequeRoutes()
        balanceRoutes()
        invoiceRoutes()
        financialYearRoutes()
    }

    /** Answers POST (or GET) api/v1/[path]. */
    fun route(path: String, handler: (Call) -> Unit) {
        routes["/api/v1/$path"] = handler
    }

    /** Starts listening and points the app's settings at this server. */
    fun start(): ServerReplacement {
        // Unlike a remote server, this one listens only on the loopback address; port 0 has the
        // system choose a free port, which the next lines hand to the app through api.host.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // One thread (the server's own) answers the requests in turn, so the state needs no locks.
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        System.setProperty("api.scheme", "http")
        System.setProperty("api.host", "127.0.0.1:${server.address.port}")
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
        System.clearProperty("api.scheme")
        System.clearProperty("api.host")
        store.close()
    }

    /** The last verification code sent to this phone (as the app sends it: country code, phone). */
    fun verificationCode(countryCode: String, phone: String): Int? = sms.lastCode(countryCode + phone)

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val call = Call(exchange, this)
            try {
                val handler = routes[exchange.requestURI.path] ?: throw Refused(404)
                handler(call)
            } catch (refused: Refused) {
                call.reply(refused.status, refused.body)
            } catch (e: Exception) {
                e.printStackTrace()
                call.reply(Status.SQL_ERROR)
            }
        }
    }

    companion object {
        val gson: Gson = GsonBuilder().serializeNulls().create()

        /** Dates as the app's database keeps them (ViewUtils.parseDbDateTime). */
        val dateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS")

        fun now(): String = LocalDateTime.now().format(dateFormat)
    }
}

/** One request: its JSON body, multipart form or query fields, headers and the answer. */
class Call(val exchange: HttpExchange, val server: ServerReplacement) {
    private val body = exchange.requestBody.readBytes()
    private val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""

    private val json: JsonObject =
        if (contentType.startsWith("application/json") && body.isNotEmpty())
            JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
        else JsonObject()

    private val form: Map<String, ByteArray> =
        if (contentType.startsWith("multipart/form-data"))
            parseMultipart(body, contentType.substringAfter("boundary=").trim('"'))
        else emptyMap()

    private val query: Map<String, String> = (exchange.requestURI.rawQuery ?: "").split('&')
        .filter { it.contains('=') }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    fun optString(name: String): String? {
        val value = json.get(name)
        if (value != null && !value.isJsonNull) return value.asString
        return form[name]?.let { String(it, Charsets.UTF_8) } ?: query[name]
    }

    /** A field the request must carry: without it the answer is InvalidParameter. */
    fun string(name: String): String = optString(name) ?: throw Refused(Status.INVALID_PARAMETER)

    fun long(name: String): Long = string(name).toLongOrNull() ?: throw Refused(Status.INVALID_PARAMETER)

    fun int(name: String): Int = long(name).toInt()

    /** A list field of the JSON body (each element an object): without it the answer is InvalidParameter. */
    fun objects(name: String): List<JsonObject> =
        json.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: throw Refused(Status.INVALID_PARAMETER)

    fun file(name: String): ByteArray? = form[name]

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun longHeader(name: String): Long =
        header(name)?.toLongOrNull() ?: throw Refused(Status.INVALID_PARAMETER)

    val token: String? get() = header("Authorization")?.removePrefix("Bearer")?.trim()?.ifEmpty { null }

    /** The signed-in user's session; any other token is answered InvalidUser. */
    val session: Session by lazy {
        server.store.session(token)?.takeIf { it.verified && server.store.user(it.userId)?.registered == true }
            ?: throw Refused(Status.INVALID_USER)
    }

    fun reply(status: Int, body: Any? = null) {
        val bytes = if (body == null) ByteArray(0) else ServerReplacement.gson.toJson(body).toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        send(status, bytes)
    }

    fun replyBytes(status: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.set("Content-Type", type)
        send(status, bytes)
    }

    private fun send(status: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun parseMultipart(body: ByteArray, boundary: String): Map<String, ByteArray> {
        // ISO-8859-1 keeps one char per byte, so the parts can be cut out of the text as bytes.
        val text = String(body, Charsets.ISO_8859_1)
        val delimiter = "--$boundary"
        val parts = HashMap<String, ByteArray>()
        var start = text.indexOf(delimiter)
        while (start >= 0 && !text.startsWith("--", start + delimiter.length)) {
            val next = text.indexOf(delimiter, start + delimiter.length)
            if (next < 0) break
            val part = text.substring(start + delimiter.length, next).removePrefix("\r\n").removeSuffix("\r\n")
            val split = part.indexOf("\r\n\r\n")
            val name = Regex("(?<![a-z])name=\"?([^\";\r\n]+)").find(part.substring(0, maxOf(split, 0)))
            if (split >= 0 && name != null)
                parts[name.groupValues[1]] = part.substring(split + 4).toByteArray(Charsets.ISO_8859_1)
            start = next
        }
        return parts
    }
}

/** Stand-in for the SMS sender: keeps each code it is asked to send, where a test can read it. */
class SmsOutbox {
    private val codes = java.util.concurrent.ConcurrentHashMap<String, Int>()

    fun send(phone: String, code: Int) {
        // Nothing is sent as a real SMS sender would send it; a new code for the same phone
        // overwrites the earlier one, so only the newest can be read back.
        codes[phone] = code
    }

    fun lastCode(phone: String): Int? = codes[phone]
}

/**
 * Stand-in for the app store's billing service, which the server asks whether a purchase token is
 * paid: it answers unpaid, unless a test's own call has recorded the payment.
 */
class BillingStandIn {
    private val paid = java.util.concurrent.ConcurrentHashMap<String, Long>()

    /** For tests only: the store has been paid [token] for [productId], for purchase record [purchaseId]. */
    fun recordPayment(token: String, productId: String, purchaseId: Long) {
        // No store is asked, as a real billing service would be: a token counts as paid only after
        // this call, and only for the product id it was recorded with.
        paid["$productId/$token"] = purchaseId
    }

    /** The purchase record a paid token stands for, or null: unpaid. */
    fun paidPurchase(token: String, productId: String): Long? = paid["$productId/$token"]
}
