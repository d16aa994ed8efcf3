/*
 * App-level requests: loadConfig copies the language list and two login switches into AppSettings,
 * and getPhoneCodes maps the code list into PhoneCodeBean items for its block.
 */
package com.elvonex.core.requests

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.elvonex.core.beans.PhoneCodeBean
import com.elvonex.core.net.Api
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.util.showToast

/**
 * @Description: 应用配置请求
 */
object AppRequest {

    /**
     * @Description: 启动时读取配置：语言列表（IndexTop 的 JSON 列表）与 QQ、微信登录开关，存入 AppSettings
     */
    fun loadConfig() {
        // Errors and refusals are ignored, so AppSettings keeps whatever it held before.
        Api.post("app/config", emptyMap(), {}) {
            val data = it as JSONObject
            // Stored as the array's JSON text; when the array is missing, "[]" is stored.
            AppSettings.languageConfig = data.getJSONArray("languageConfig")?.toJSONString() ?: "[]"
            // getBooleanValue reads a missing switch as false.
            AppSettings.qqLogin = data.getBooleanValue("qqLogin")
            AppSettings.wxLogin = data.getBooleanValue("wxLogin")
        }
    }

    /**
     * @Description: 手机号的国家/地区代码列表
     */
    fun getPhoneCodes(block: ArrayList<PhoneCodeBean>.() -> Unit) {
        Api.post("app/phoneCodes", emptyMap(), { it.showToast() }) {
            // Copied into an ArrayList so the block's receiver is mutable, e.g. for a spinner
            // adapter.
            ArrayList((it as JSONArray).toJavaList(PhoneCodeBean::class.java)).block()
        }
    }
}
