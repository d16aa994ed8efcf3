package com.elvonex.core.beans

/**
 * @Description: 轮播图（图片地址）
 */
class Banner {
    var image: String = ""
}
