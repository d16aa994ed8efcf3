// Stand-in for the app's server (see StubServer.kt): latest app version and the agreement/privacy pages.
package com.tellerel.server

import com.alibaba.fastjson.JSONObject

fun StubServer.settingsRoutes() {
    /** The latest version in db; its APK is the "apk" route. */
    route("app/version") { JSONObject(db.getJSONObject("version")).fluentPut("url", url + "apk") }

    /** A page from db["pages"] by its name, as HTML. */
    route("page") { call ->
        val page = db.getJSONObject("pages").getJSONObject(call["name"]) ?: throw Refused("页面不存在", 404)
        Raw("<html><head><title>${page["title"]}</title></head><body>${page["body"]}</body></html>".toByteArray(),
            "text/html; charset=utf-8")
    }
}
