/*
 * Loads the current uid's invite data and runs the block on the mapped Share bean on the main
 * thread; failures and refusals show a toast.
 */
package com.elvonex.core.requests

import com.alibaba.fastjson.JSONObject
import com.elvonex.core.beans.Share
import com.elvonex.core.net.Api
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.util.showToast

/**
 * @Description: 邀请分享请求
 */
class ShareRepository {

    /**
     * @Description: 当前用户的邀请信息
     */
    fun fetchShare(block: Share.() -> Unit) {
        Api.post("share/info", mapOf("uid" to AppSettings.uid), { it.showToast() }) {
            (it as JSONObject).toJavaObject(Share::class.java).block()
        }
    }

    companion object {
        /**
         * One shared instance; the class has no state, so any other instance would behave the
         * same.
         */
        val instance = ShareRepository()
    }
}
