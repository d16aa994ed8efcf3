/*
 * Sends a third-party token for login; on success saves uid and token, then reports the outcome
 * through the callback.
 */
package com.elvonex.core.auth

import com.alibaba.fastjson.JSONObject
import com.elvonex.core.dao.UserData
import com.elvonex.core.net.Api
import com.tellerel.core.util.showToast

/**
 * @Description: 第三方登录：type "1" 为 QQ（accessToken），"2" 为微信（uid）
 */
object ThirdLoginRequest {

    fun login(token: String, type: String, callback: (Boolean) -> Unit) {
        // Refusals reach this handler too, through the default onRefused, so both toast the
        // message and report false.
        Api.post("user/thirdLogin", mapOf("token" to token, "type" to type), {
            it.showToast()
            callback(false)
        }) {
            // Saves the login before the callback runs, so callers already see the new uid and
            // token.
            UserData.login(it as JSONObject)
            callback(true)
        }
    }
}
