package com.elvonex.atools.util

/**
 * @Description: 通用工具
 */
object ATools {

    /**
     * 签名用的时间戳（秒）
     */
    fun signValue(): Long = System.currentTimeMillis() / 1000
}
