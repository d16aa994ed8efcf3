package com.elvonex.core.requests

import com.alibaba.fastjson.JSONObject
import com.elvonex.core.beans.SmsResult
import com.elvonex.core.dao.UserData
import com.elvonex.core.net.Api
import com.tellerel.core.util.showToast

/**
 * @Description: 用户中心请求
 */
object UserCenterRepository {

    /**
     * @Description: 发送短信验证码，失败时提示服务器的消息
     */
    fun sendSmsCode(phone: String, areaCode: String, onSent: SmsResult.() -> Unit) {
        Api.post("user/sms", mapOf("phone" to phone, "area" to areaCode), { it.showToast() }) {
            (it as JSONObject).toJavaObject(SmsResult::class.java).onSent()
        }
    }

    /**
     * @Description: 手机号登录（needRegister 时同时注册），成功后保存 uid 与 token
     */
    fun phoneLogin(
        phone: String,
        areaCode: String,
        needRegister: Boolean,
        password: String,
        sessionId: String,
        smsCode: String,
        inviteCode: String,
        onSuccess: () -> Unit
    ) {
        val params = mapOf(
            "phone" to phone, "area" to areaCode, "reg" to if (needRegister) 1 else 0, "password" to password,
            "sessionid" to sessionId, "smscode" to smsCode, "invite" to inviteCode
        )
        Api.post("user/phoneLogin", params, { it.showToast() }) {
            UserData.login(it as JSONObject)
            onSuccess()
        }
    }
}
