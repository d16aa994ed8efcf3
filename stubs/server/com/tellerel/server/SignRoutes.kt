// Sign-in endpoints of the server stand-in: the month is computed from the recorded sign-ins.
package com.tellerel.server

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

private val zone: ZoneId get() = ZoneId.systemDefault()

private fun StubServer.signed(user: JSONObject, day: LocalDate) =
    table("signs").any { (it as JSONObject)["uid"] == user["uid"] && it["day"] == day.toString() }

/** Records a sign-in of [day] and adds the points of one sign. */
private fun StubServer.record(user: JSONObject, day: LocalDate) {
    table("signs").add(JSONObject().fluentPut("uid", user["uid"]).fluentPut("day", day.toString()))
    user["points"] = user.getIntValue("points") + db.getIntValue("signPoints")
}

/** Days signed in a row up to today (or up to yesterday while today is not signed yet). */
private fun StubServer.streak(user: JSONObject): Int {
    var day = LocalDate.now(zone).let { if (signed(user, it)) it else it.minusDays(1) }
    var n = 0
    while (signed(user, day)) { n++; day = day.minusDays(1) }
    return n
}

fun StubServer.signRoutes() {
    route("sign/info") { call ->
        val user = user(call)
        val today = LocalDate.now(zone)
        val member = user.getIntValue("huiyuan")
        val left = user.getIntValue("bu_num")
        val days = JSONArray()
        for (t in 1..today.lengthOfMonth()) {
            val day = today.withDayOfMonth(t)
            days.add(JSONObject().fluentPut("t", t).fluentPut("sign", if (signed(user, day)) "1" else "0")
                .fluentPut("time", day.atStartOfDay(zone).toEpochSecond()))
        }
        JSONObject().fluentPut("month", today.monthValue).fluentPut("year", today.year)
            .fluentPut("top", JSONObject().fluentPut("money", user.getString("money") ?: "0")
                .fluentPut("title1", if (member == 1) "会员本月还可免费补签 $left 次" else "开通会员，漏签的日子可以补签")
                .fluentPut("title2", if (member == 1) "会员" else "开通会员"))
            .fluentPut("my", JSONObject().fluentPut("charge_points", user.getIntValue("points").toString())
                .fluentPut("serial", streak(user).toString()).fluentPut("huiyuan", member).fluentPut("bu_num", left))
            .fluentPut("list", days)
    }
    route("sign/rule") { "每天签到得 ${db.getIntValue("signPoints")} 积分；漏签的日子，会员可以用免费补签次数补签" }
    route("sign/sign") { call ->
        val user = user(call)
        val today = LocalDate.now(zone)
        if (signed(user, today)) throw Refused("今天已经签到过了")
        record(user, today)
        "签到成功，获得 ${db.getIntValue("signPoints")} 积分"
    }
    route("sign/reissue") { call ->
        val user = user(call)
        val day = Instant.ofEpochSecond(call["time"].toLongOrNull() ?: throw Refused("日期不对")).atZone(zone).toLocalDate()
        if (!day.isBefore(LocalDate.now(zone)) || signed(user, day)) throw Refused("这一天不能补签")
        if (user.getIntValue("huiyuan") != 1) throw Refused("开通会员才能补签")
        if (user.getIntValue("bu_num") <= 0) throw Refused("没有补签次数了")
        user["bu_num"] = user.getIntValue("bu_num") - 1
        record(user, day)
        null
    }
}
