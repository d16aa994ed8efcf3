/*
 * Adds or cancels a favorite for the current uid; success only calls onFinished, while errors and
 * refusals go to onError.
 */
package com.elvonex.core.repository

import com.elvonex.core.callback.ApiCallback
import com.elvonex.core.net.Api
import com.elvonex.core.settings.AppSettings

/**
 * @Description: 收藏：type 为收藏类型（2 = 交易商品）
 */
object CollectRepository {

    fun add(id: String, type: Int, callback: ApiCallback) {
        Api.post("collect/add", mapOf("id" to id, "type" to type, "uid" to AppSettings.uid), callback::onError) {
            callback.onFinished()
        }
    }

    /** collectId 为收藏记录 id */
    fun cancel(collectId: String, type: Int, callback: ApiCallback) {
        // Takes the favorite record id, such as DealProductDetail.shoucang_id, not the item id.
        Api.post("collect/cancel", mapOf("id" to collectId, "type" to type, "uid" to AppSettings.uid), callback::onError) {
            callback.onFinished()
        }
    }
}
