/*
 * Side-account data; data stays null when the response has none.
 */
package com.elvonex.core.beans

/**
 * @Description: 小号信息：uid 与各游戏的小号
 */
class Small {
    var uid = ""
    var data: List<Data>? = null

    class Data {
        var gname: String? = null
        var gid: String? = null
    }
}
