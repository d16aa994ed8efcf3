package com.elvonex.core.beans

/**
 * @Description: 发现页的标签：图标与标题
 */
class Tab(val image: Int, val text: String)
