package com.elvonex.core.beans

/**
 * @Description: 可选语言：type 为语言编号，name 为显示名
 */
class IndexTop {
    var type = 0
    var name = ""

    /** 语言下拉框（ArrayAdapter）显示名称 */
    override fun toString() = name
}
