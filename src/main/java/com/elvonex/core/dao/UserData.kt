/*
 * Keeps the login token in the shared settings preferences; login writes uid to AppSettings and
 * token from a response object.
 */
package com.elvonex.core.dao

import com.alibaba.fastjson.JSONObject
import com.elvonex.core.Preference
import com.elvonex.core.settings.AppSettings

/**
 * @Description: 登录用户的数据
 */
object UserData {

    /**
     * 登录令牌
     */
    var token by Preference("token", "")

    /**
     * @Description: 保存登录结果 {uid, token}
     */
    fun login(data: JSONObject) {
        AppSettings.uid = data.getString("uid")
        token = data.getString("token")
    }
}
