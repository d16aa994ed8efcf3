/*
 * Listener for RankingRepository and SignRequest; only onError has no default.
 */
package com.elvonex.core.listeners

/**
 * @Description: 请求结果监听
 */
interface ResultListener {
    fun onSuccess(data: Any) {}
    fun onError(error: String)
    fun onComplete() {}
}
