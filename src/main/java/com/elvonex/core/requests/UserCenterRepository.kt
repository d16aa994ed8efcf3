/*
 * Account requests: SMS code, phone login, gift pages, personal center and the unread badge. The
 * expected order is sendSmsCode first, whose SmsResult gives reg and sessionid, then phoneLogin
 * with that sessionid. Most calls toast the server message on failure; getGiftList lets the caller
 * replace that handler. Every callback runs on the main thread, where Api delivers replies.
 */
package com.elvonex.core.requests

import com.alibaba.fastjson.JSONObject
import com.elvonex.core.beans.Game
import com.elvonex.core.beans.SmsResult
import com.elvonex.core.beans.UserCenter
import com.elvonex.core.dao.UserData
import com.elvonex.core.net.Api
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.util.showToast

/**
 * @Description: 用户中心请求
 */
object UserCenterRepository {

    /**
     * @Description: 发送短信验证码，失败时提示服务器的消息
     */
    fun sendSmsCode(phone: String, areaCode: String, onSent: SmsResult.() -> Unit) {
        // area carries the selected dialing code, e.g. PhoneCodeBean.code.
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
        // needRegister goes out as 1 or 0, e.g. true sends reg=1.
        val params = mapOf(
            "phone" to phone, "area" to areaCode, "reg" to if (needRegister) 1 else 0, "password" to password,
            "sessionid" to sessionId, "smscode" to smsCode, "invite" to inviteCode
        )
        Api.post("user/phoneLogin", params, { it.showToast() }) {
            // Saves uid and token before onSuccess runs, so the caller already sees the new login.
            UserData.login(it as JSONObject)
            onSuccess()
        }
    }

    /**
     * @Description: 礼包列表的一页：sub 渠道，gm 分类，pg 页码；回调的 page 是下一次要请求的页，pageCount 是总页数
     */
    fun getGiftList(sub: String, gm: Int, pg: Int, onError: (String) -> Unit = { it.showToast() }, callback: (page: Int, pageCount: Int, items: Collection<Game>) -> Unit) {
        // The caller's onError also receives refusal messages through Api's default onRefused.
        Api.post("gift/list", mapOf("sub" to sub, "gm" to gm, "pg" to pg), onError) {
            val data = it as JSONObject
            // page comes from the response's page and pageCount from max; a missing int reads as
            // 0.
            callback(data.getIntValue("page"), data.getIntValue("max"), data.getJSONArray("list").toJavaList(Game::class.java))
        }
    }

    /**
     * @Description: 个人中心数据；未登录时 uid 为空，服务器给出空的用户信息
     */
    fun loadUserCenter(block: UserCenter.() -> Unit) {
        // The block runs with the mapped UserCenter as receiver.
        Api.post("user/center", mapOf("uid" to AppSettings.uid), { it.showToast() }) {
            (it as JSONObject).toJavaObject(UserCenter::class.java).block()
        }
    }

    /**
     * @Description: 是否有未读消息
     */
    fun observeNoticeBadge(block: (Boolean) -> Unit) {
        // Only a JSON true counts as unread; false, null, 1 or the string "true" all give false.
        Api.post("notice/badge", mapOf("uid" to AppSettings.uid), { it.showToast() }) { block(it == true) }
    }
}
