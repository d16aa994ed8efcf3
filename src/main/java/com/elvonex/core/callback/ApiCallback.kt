/*
 * Callback used by CollectRepository and DealRepository; only onError has no default body.
 */
package com.elvonex.core.callback

/**
 * @Description: 接口回调：失败必须处理，其余按需覆盖
 */
interface ApiCallback {
    fun onError(error: String)
    fun onFinished() {}
    fun onPage(beans: Any, p: Int, max: Int) {}
    fun onSuccess(bean: Any) {}
    fun onNoBindPhone() {}
}
