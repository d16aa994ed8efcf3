/*
 * Asks the server for this package's channel and stores the reply in AppSettings.sub.
 */
package com.elvonex.core.impls

import com.elvonex.core.CoreApplication
import com.elvonex.core.net.Api
import com.elvonex.core.settings.AppSettings

/**
 * @Description: 渠道号
 */
object ChannelImpl {

    /**
     * 向服务器请求本应用的渠道号，存入 AppSettings.sub；请求失败时保持原值
     */
    fun requestChannel() {
        Api.post("channel", mapOf("package" to CoreApplication.instance.packageName), {}) {
            // Any data is stored as text; null data becomes the string "null".
            AppSettings.sub = it.toString()
        }
    }
}
