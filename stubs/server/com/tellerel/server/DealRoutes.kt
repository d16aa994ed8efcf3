// Stand-in for the app's server (see StubServer.kt): config, deals market and collects.
package com.tellerel.server

import com.alibaba.fastjson.JSONObject

/** Deals per page. */
private const val DEAL_PAGE = 2

/** A new record id from the counter in db. */
fun StubServer.nextId(): String = (db.getIntValue("seq") + 1).also { db["seq"] = it }.toString()

fun StubServer.dealRoutes() {
    route("app/config") { db["config"] }

    route("deal/list") { call -> page(table("deals"), call["page"].toIntOrNull() ?: 1, DEAL_PAGE) }

    route("deal/detail") { call ->
        val deal = table("deals").map { it as JSONObject }.firstOrNull { it.getString("id") == call["id"] }
            ?: throw Refused("商品不存在")
        val collect = table("collects").map { it as JSONObject }.firstOrNull {
            it.getString("uid") == call["uid"] && it.getString("type") == "2" && it.getString("target") == call["id"]
        }
        JSONObject(deal).fluentPut("shoucang", if (collect == null) 0 else 1)
            .fluentPut("shoucang_id", collect?.getString("id") ?: "")
    }

    route("collect/add") { call ->
        val uid = user(call).getString("uid")
        if (table("collects").any { (it as JSONObject).let { c -> c["uid"] == uid && c["type"] == call["type"] && c["target"] == call["id"] } })
            throw Refused("已经收藏过了")
        val id = nextId()
        table("collects").add(JSONObject().fluentPut("id", id).fluentPut("uid", uid)
            .fluentPut("type", call["type"]).fluentPut("target", call["id"]))
        id
    }

    route("collect/cancel") { call ->
        val uid = user(call).getString("uid")
        val collect = table("collects").firstOrNull { (it as JSONObject).let { c -> c["id"] == call["id"] && c["uid"] == uid } }
            ?: throw Refused("收藏记录不存在")
        table("collects").remove(collect)
        null
    }

    route("deal/publish") { call ->
        val user = user(call)
        if (user.getString("phone").isNullOrEmpty()) throw Refused("未绑定手机", 2)
        table("deals").add(JSONObject(call.params.toMutableMap<String, Any>()).fluentPut("id", nextId()))
        "发布成功，请等待审核"
    }
}
