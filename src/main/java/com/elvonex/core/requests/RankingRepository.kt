/*
 * Loads ranking categories, maps the data array to Sort beans and reports through ResultListener;
 * onComplete is never called here.
 */
package com.elvonex.core.requests

import com.alibaba.fastjson.JSONArray
import com.elvonex.core.beans.Sort
import com.elvonex.core.listeners.ResultListener
import com.elvonex.core.net.Api

/**
 * @Description: 游戏排行榜
 */
object RankingRepository {

    /**
     * 排行榜分类，每个分类带第一页游戏；成功时 onSuccess 收到 ArrayList<Sort>
     */
    fun getRankSorts(listener: ResultListener) {
        // Refusal messages also reach onError through Api's default onRefused.
        Api.post("rank/sorts", mapOf(), { listener.onError(it) }) {
            listener.onSuccess(ArrayList((it as JSONArray).toJavaList(Sort::class.java)))
        }
    }
}
