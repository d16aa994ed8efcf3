/*
 * Signs in for today or makes up a past day for the current uid; errors and refusals go to
 * onError, and the two calls end in different success hooks.
 */
package com.elvonex.core.requests

import com.elvonex.core.listeners.ResultListener
import com.elvonex.core.net.Api
import com.elvonex.core.settings.AppSettings

/**
 * @Description: 签到与补签
 */
object SignRequest {

    /**
     * @Description: 今天签到，成功时 onSuccess 收到服务器的消息
     */
    fun sign(listener: ResultListener) {
        Api.post("sign/sign", mapOf("uid" to AppSettings.uid), listener::onError) {
            // The data is passed on as text; null data gives "null".
            listener.onSuccess(it.toString())
        }
    }

    /**
     * @Description: 补签 time（当天零点的时间戳）那一天，成功时 onComplete
     */
    fun reissue(time: Long, listener: ResultListener) {
        // time is sent as seconds, such as a missed day's SignV3.Data.time; success only calls
        // onComplete.
        Api.post("sign/reissue", mapOf("uid" to AppSettings.uid, "time" to time), listener::onError) {
            listener.onComplete()
        }
    }
}
