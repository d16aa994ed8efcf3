/*
 * Function-area entry; FunctionAdapter shows name and icon and opens url.
 */
package com.elvonex.core.beans

/**
 * @Description: 个人中心功能区入口：图标、名称与打开的网页
 */
class Nav {
    var name: String = ""
    var icon: String = ""
    var url: String = ""
}
