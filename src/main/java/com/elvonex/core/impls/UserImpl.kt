/*
 * Fetches sign-in data and rules, running each block on the main thread; errors and refusals show
 * the message as a toast.
 */
package com.elvonex.core.impls

import com.alibaba.fastjson.JSONObject
import com.elvonex.core.beans.SignV3
import com.elvonex.core.net.Api
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.util.showToast

/**
 * @Description: 用户的签到信息与签到规则
 */
object UserImpl {

    /**
     * @Description: 本月签到信息，失败时提示服务器的消息
     */
    fun signInfo(block: SignV3.() -> Unit) {
        // The block runs with the mapped SignV3 as receiver.
        Api.post("sign/info", mapOf("uid" to AppSettings.uid), { it.showToast() }) {
            (it as JSONObject).toJavaObject(SignV3::class.java).block()
        }
    }

    /**
     * @Description: 签到规则的文字
     */
    fun signRule(block: String.() -> Unit) {
        // Data becomes text with toString, so null data yields "null".
        Api.post("sign/rule", emptyMap(), { it.showToast() }) { it.toString().block() }
    }
}
