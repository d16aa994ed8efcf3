/*
 * Game bean mapped from responses; LitePalSupport lets instances be saved to the local database.
 */
package com.elvonex.core.beans

import org.litepal.crud.LitePalSupport

/**
 * @Description: 游戏；安装过的游戏按包名存入本地数据库
 */
class Game : LitePalSupport() {
    var gameId: String = ""
    var packageName: String = ""
    /**
     * 下载地址
     */
    var aurl: String = ""
    var name: String = ""
    var icon: String = ""
}
