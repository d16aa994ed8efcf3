// Stand-in for the app's server (see StubServer.kt): latest app version and the agreement/privacy pages.
package com.tellerel.server

import com.alibaba.fastjson.JSONObject

fun StubServer.settingsRoutes() {
    /** The latest version in db; its APK is the "apk" route. */
    route("app/version") { JSONObject(db.getJSONObject("version")).fluentPut("url", "$url/apk") }

    /** A page from db["pages"] by its name, as HTML. */
    route("page") { call -> page(call["name"]) }

    /** The web pages the app opens at the root: membership (ct=app&ac=huiyuan by token), coins (ct=coin by uid). */
    route("") { call ->
        val user = table("users").map { it as JSONObject }
            .firstOrNull { it.getString("token") == call["token"] || it.getString("uid") == call["uid"] }
        page(call["ac"].ifEmpty { call["ct"] }, user?.getString("uid") ?: "")
    }
}

private fun StubServer.page(name: String, uid: String = ""): Raw {
    val page = db.getJSONObject("pages").getJSONObject(name) ?: throw Refused("页面不存在", 404)
    return Raw("<html><head><title>${page["title"]}</title></head><body>$uid ${page["body"]}</body></html>".toByteArray(),
        "text/html; charset=utf-8")
}
