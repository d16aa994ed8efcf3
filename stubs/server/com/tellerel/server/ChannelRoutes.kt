// Channel endpoint of the server stand-in: the channel an app package was published under ("0" when none).
package com.tellerel.server

import com.alibaba.fastjson.JSONObject

fun StubServer.channelRoutes() {
    route("channel") { call ->
        table("channels").map { it as JSONObject }.firstOrNull { it.getString("package") == call["package"] }
            ?.getString("coid") ?: "0"
    }
}
