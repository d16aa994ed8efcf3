// Stand-in for OkGo's GetRequest (com.lzy.okgo, not served): an HTTP GET with its headers and params.
package com.lzy.okgo.request

import java.net.URLEncoder

class GetRequest<T>(val url: String?) {
    val headers = LinkedHashMap<String, String>()
    private val params = LinkedHashMap<String, String>()

    fun headers(key: String, value: String) = apply { headers[key] = value }

    fun params(key: String, value: String) = apply { params[key] = value }

    /** The URL with the params appended as its query. */
    fun fullUrl(): String = if (params.isEmpty()) url ?: "" else (url ?: "") + (if ("?" in url ?: "") "&" else "?") +
        params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
}
