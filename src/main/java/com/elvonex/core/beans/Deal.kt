package com.elvonex.core.beans

/**
 * @Description: 交易列表中的商品
 */
class Deal {
    var id = ""
}
