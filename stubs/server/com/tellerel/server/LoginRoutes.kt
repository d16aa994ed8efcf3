// Part of the server stand-in: phone codes, SMS codes, phone login and registration, third-party login.
package com.tellerel.server

import com.alibaba.fastjson.JSONObject
import java.util.UUID
import kotlin.random.Random

fun StubServer.loginRoutes() {
    val users = { table("users").map { it as JSONObject } }
    fun signIn(user: JSONObject) = JSONObject().fluentPut("uid", user["uid"])
        .fluentPut("token", UUID.randomUUID().toString().also { user["token"] = it })
    fun newUser(vararg fields: Pair<String, String>) = JSONObject(mutableMapOf<String, Any>(*fields))
        .fluentPut("uid", nextId())
        .also { table("users").add(it) }

    route("app/phoneCodes") { table("phoneCodes") }
    route("user/sms") { call ->
        val phone = call["phone"].trim()
        if (phone.isEmpty()) throw Refused("请输入手机号")
        val code = Random.nextInt(100000, 1000000).toString()
        val session = UUID.randomUUID().toString()
        table("sms").add(JSONObject().fluentPut("sessionid", session).fluentPut("phone", phone).fluentPut("code", code))
        log.add("$phone $code")
        JSONObject().fluentPut("reg", if (users().any { it["phone"] == phone }) 1 else 0).fluentPut("sessionid", session)
    }
    route("user/phoneLogin") { call ->
        val sms = table("sms").map { it as JSONObject }.firstOrNull { it["sessionid"] == call["sessionid"] }
        if (sms == null || sms["phone"] != call["phone"] || sms["code"] != call["smscode"]) throw Refused("验证码错误")
        table("sms").remove(sms)
        val user = users().firstOrNull { it["phone"] == call["phone"] }
            ?: if (call["reg"] == "1") newUser("phone" to call["phone"], "password" to call["password"], "inviter" to call["invite"])
            else throw Refused("该手机号未注册")
        signIn(user)
    }
    route("user/thirdLogin") { call ->
        if (call["token"].isEmpty()) throw Refused("授权失败")
        val third = call["type"] + ":" + call["token"]
        signIn(users().firstOrNull { it["third"] == third } ?: newUser("third" to third))
    }
}
