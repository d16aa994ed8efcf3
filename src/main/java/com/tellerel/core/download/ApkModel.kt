package com.tellerel.core.download

import java.io.Serializable

/**
 * @Description: 下载任务附带的游戏信息（图标与名称），存在任务的 extra1 中
 */
class ApkModel : Serializable {
    var iconUrl: String? = null
    var name: String? = null
}
