// Stand-in for the app's server (its real host can't be had here): an HTTP server on 127.0.0.1
// whose state lives in memory, seeded from seed.json beside this file.
package com.tellerel.server

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/** A refused request: answered with a non-zero code and the message that the app shows. */
class Refused(message: String, val code: Int = 1) : Exception(message)

/** Raw bytes answered as they are (files, pages). */
class Raw(val bytes: ByteArray, val type: String)

/** One request: its form and query parameters. */
class Call(val params: Map<String, String>) {
    operator fun get(name: String): String = params[name] ?: ""
}

class StubServer(port: Int = 0) {

    /** All state, seeded from seed.json and changed by the requests. */
    val db: JSONObject = JSON.parseObject(File("stubs/server/seed.json").readText())

    /** What the server "sent" by SMS, readable only here (the log stands in for the SMS gateway). */
    val log = mutableListOf<String>()

    private val routes = HashMap<String, (Call) -> Any?>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.createContext("/") { exchange -> answer(exchange) }
        dealRoutes()
        channelRoutes()
        downloadRoutes()
        settingsRoutes()
        loginRoutes()
        shareRoutes()
        signRoutes()
        centreRoutes()
    }

    fun route(path: String, handler: (Call) -> Any?) {
        routes[path] = handler
    }

    fun table(name: String): JSONArray = db.getJSONArray(name) ?: JSONArray().also { db[name] = it }

    /** The user of the request's uid, or a refusal. */
    fun user(call: Call): JSONObject = table("users").map { it as JSONObject }
        .firstOrNull { it.getString("uid") == call["uid"] && call["uid"].isNotEmpty() } ?: throw Refused("请先登录")

    /** A page of [list]: data {list, page (the next one), max}. */
    fun page(list: List<Any?>, page: Int, size: Int = 10): JSONObject {
        val max = maxOf(1, (list.size + size - 1) / size)
        val from = ((page.coerceAtLeast(1) - 1) * size).coerceAtMost(list.size)
        return JSONObject().fluentPut("list", list.subList(from, minOf(list.size, from + size)))
            .fluentPut("page", page + 1).fluentPut("max", max)
    }

    fun start(): StubServer = apply { http.start() }

    fun stop() = http.stop(0)

    private fun answer(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery ?: ""
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val params = (query + "&" + body).split("&").filter { "=" in it }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val handler = routes[exchange.requestURI.path.trim('/')]
        val reply: Any? = try {
            synchronized(this) {
                if (handler == null) throw Refused("404", 404)
                JSONObject().fluentPut("code", 0).fluentPut("msg", "").fluentPut("data", handler(Call(params)))
            }
        } catch (e: Refused) {
            JSONObject().fluentPut("code", e.code).fluentPut("msg", e.message)
        }
        val raw = ((reply as? JSONObject)?.get("data") as? Raw)
        val bytes = raw?.bytes ?: JSON.toJSONString(reply).toByteArray()
        exchange.responseHeaders.add("Content-Type", raw?.type ?: "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
