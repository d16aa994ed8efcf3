/*
 * Builds page addresses from the server base on each read, dropping a trailing slash: base "h/"
 * gives "h/page?name=privacy".
 */
package com.elvonex.core.settings

import com.elvonex.core.config.ServerConfig

/**
 * @Description: 全局常量：用户协议与隐私政策页面（在服务器上）
 */
object GlobalConsts {
    val registerAgreementUrl: String get() = page("agreement")
    val privacyPolicyUrl: String get() = page("privacy")

    private fun page(name: String) = ServerConfig.server.baseUrl().trimEnd('/') + "/page?name=" + name
}
