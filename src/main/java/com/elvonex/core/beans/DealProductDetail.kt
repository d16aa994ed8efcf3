package com.elvonex.core.beans

/**
 * @Description: 交易商品详情；shoucang == 1 表示已收藏，shoucang_id 为收藏记录 id
 */
class DealProductDetail {
    var shoucang = 0
    var shoucang_id = ""
}
