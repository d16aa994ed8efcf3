package com.elvonex.core.requests

import com.alibaba.fastjson.JSONObject
import com.elvonex.core.net.Api
import com.elvonex.core.settings.AppSettings

/**
 * @Description: 应用配置请求
 */
object AppRequest {

    /**
     * @Description: 启动时读取配置：语言列表（IndexTop 的 JSON 列表）与 QQ、微信登录开关，存入 AppSettings
     */
    fun loadConfig() {
        Api.post("app/config", emptyMap(), {}) {
            val data = it as JSONObject
            AppSettings.languageConfig = data.getJSONArray("languageConfig")?.toJSONString() ?: "[]"
            AppSettings.qqLogin = data.getBooleanValue("qqLogin")
            AppSettings.wxLogin = data.getBooleanValue("wxLogin")
        }
    }
}
