/*
 * Wraps the trade endpoints. fetchDeals maps one page of the list into Deal beans and passes them
 * with the server's page and max to ApiCallback.onPage. fetchDetail lets the caller set success
 * and error handlers in a builder block before the request goes out. publish sends every listing
 * field and splits refusals between onNoBindPhone and onError; all callbacks run on the main
 * thread.
 */
package com.elvonex.core.repository

import com.alibaba.fastjson.JSONObject
import com.elvonex.core.beans.Deal
import com.elvonex.core.beans.DealProductDetail
import com.elvonex.core.callback.ApiCallback
import com.elvonex.core.net.Api
import com.elvonex.core.settings.AppSettings

/**
 * @Description: 交易市场：列表、详情、发布
 */
object DealRepository {

    /** 服务器“未绑定手机”的返回码 */
    private const val NO_BIND_PHONE = 2

    /**
     * @Description: 详情请求的回调
     */
    class DetailRequest {
        /**
         * Both handlers start as no-ops, so a caller that sets neither hears nothing back.
         */
        internal var success: (Any) -> Unit = {}
        internal var error: (String) -> Unit = {}

        fun onSuccess(block: (Any) -> Unit) {
            success = block
        }

        fun onError(block: (String) -> Unit) {
            error = block
        }
    }

    fun fetchDeals(page: Int, callback: ApiCallback) {
        Api.post("deal/list", mapOf("page" to page, "uid" to AppSettings.uid), callback::onError) {
            val data = it as JSONObject
            // Copied into an ArrayList so onPage receives a mutable list of Deal items.
            val list = ArrayList(data.getJSONArray("list").toJavaList(Deal::class.java))
            callback.onPage(list, data.getIntValue("page"), data.getIntValue("max"))
        }
    }

    fun fetchDetail(id: String, block: DetailRequest.() -> Unit) {
        // The block runs before posting, so the handlers it sets are in place when the reply
        // arrives.
        val request = DetailRequest().apply(block)
        Api.post("deal/detail", mapOf("id" to id, "uid" to AppSettings.uid), { request.error(it) }) {
            request.success((it as JSONObject).toJavaObject(DealProductDetail::class.java))
        }
    }

    fun publish(
        title: String, goodsName: String, goodsText: String, gname: String, sname: String, gid: String,
        twoPassword: String, images: String, uid: String, money: String, system: Int, callback: ApiCallback
    ) {
        // The uid argument goes out as smallUid; the account uid always comes from AppSettings.
        val params = mapOf(
            "uid" to AppSettings.uid, "smallUid" to uid, "title" to title, "goodsName" to goodsName,
            "goodsText" to goodsText, "gname" to gname, "sname" to sname, "gid" to gid,
            "twoPassword" to twoPassword, "images" to images, "money" to money, "system" to system
        )
        // Code 2 calls onNoBindPhone, any other nonzero code calls onError with msg, e.g. code 5
        // with msg "x" gives onError("x"); null data reaches onSuccess as "".
        Api.post("deal/publish", params, callback::onError, { code, msg ->
            if (code == NO_BIND_PHONE) callback.onNoBindPhone() else callback.onError(msg)
        }) { callback.onSuccess(it ?: "") }
    }
}
