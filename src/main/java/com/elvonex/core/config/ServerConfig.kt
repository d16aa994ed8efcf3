/*
 * Reads Api.baseUrl on each call, so later changes to it show through.
 */
package com.elvonex.core.config

import com.elvonex.core.net.Api

/**
 * @Description: 服务器配置，地址与 Api.baseUrl 相同
 */
object ServerConfig {

    val server = Server()

    class Server {
        fun baseUrl(): String = Api.baseUrl
    }
}
