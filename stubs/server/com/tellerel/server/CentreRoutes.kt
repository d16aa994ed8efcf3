// Part of the server stand-in: rankings, gift pages, the user centre and the notice badge.
package com.tellerel.server

import com.alibaba.fastjson.JSONObject

/** Rankings, gift pages, the user centre and the notice badge. */
fun StubServer.centreRoutes() {
    fun rows(name: String) = table(name).map { it as JSONObject }
    fun game(id: String?) = rows("games").first { it.getString("gameId") == id }

    // Each sort orders the games by its own field, highest first, and carries the first page.
    route("rank/sorts") {
        rows("rankSorts").map { sort ->
            @Suppress("UNCHECKED_CAST")
            val games = rows("games").sortedByDescending { it[sort.getString("by")] as Comparable<Any> }
            JSONObject().fluentPut("name", sort.getString("name")).fluentPut("games", page(games, 1)["list"])
        }
    }

    // Every game offers each gift of the asked category; an item is the game under the gift's name.
    route("gift/list") { call ->
        val gifts = rows("games").flatMap { game ->
            rows("gifts").filter { it.getString("gm") == call["gm"] }
                .map { JSONObject(LinkedHashMap(game)).fluentPut("name", game.getString("name") + " " + it.getString("title")) }
        }
        page(gifts, call["pg"].toIntOrNull() ?: 1)
    }

    // Logged out (no uid) the centre still answers, with empty user values and no games.
    route("user/center") { call ->
        val user = runCatching { user(call) }.getOrNull() ?: JSONObject()
        val uid = user.getString("uid")
        fun mine(name: String) = rows(name).filter { uid != null && it.getString("uid") == uid }
        JSONObject()
            .fluentPut("user", JSONObject().fluentPut("nickname", user.getString("nickname") ?: "")
                .fluentPut("coupon", mine("coupons").size.toString())
                .fluentPut("point", user.getIntValue("points").toString())
                .fluentPut("yuyue", mine("reservations").size.toString())
                .fluentPut("coin", user.getIntValue("coin").toString()))
            .fluentPut("config", JSONObject().fluentPut("huiyuan", if (user.getIntValue("huiyuan") > 0) user.getString("huiyuan") else "")
                .fluentPut("huiyuan_url", "$url/?ct=app&ac=huiyuan&uid=${uid ?: ""}"))
            .fluentPut("quanzi", JSONObject().fluentPut("lists", rows("circles").map {
                val game = game(it.getString("gameId"))
                JSONObject().fluentPut("id", game["gameId"]).fluentPut("name", game["name"]).fluentPut("icon", game["icon"])
            }))
            .fluentPut("mygame", JSONObject().fluentPut("lists", if (uid == null) listOf() else listOf(
                JSONObject().fluentPut("name", "玩过").fluentPut("list", mine("played").map { game(it.getString("gameId")) }),
                JSONObject().fluentPut("name", "预约").fluentPut("list", mine("reservations").map { game(it.getString("gameId")) }))))
            .fluentPut("nav", rows("navs").map { JSONObject(LinkedHashMap(it)).fluentPut("url", "$url/${it["url"]}&uid=${uid ?: ""}") })
    }

    route("notice/badge") { call -> rows("notices").any { it.getString("uid") == call["uid"] && !it.getBooleanValue("read") } }
}
