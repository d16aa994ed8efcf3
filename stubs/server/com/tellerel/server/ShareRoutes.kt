// Part of the server stand-in: the invite info of the logged-in user.
package com.tellerel.server

import com.alibaba.fastjson.JSONObject

fun StubServer.shareRoutes() {
    route("share/info") { call ->
        val user = user(call)
        val code = user.getString("invite_code")
            ?: (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("").also { user["invite_code"] = it }
        JSONObject().fluentPut("invite_code", code).fluentPut("link", "$url/invite?code=$code")
            .fluentPut("note", db.getString("shareNote"))
    }
}
