/*
 * Ranking category that RankingRepository maps from each element of the rank/sorts array.
 */
package com.elvonex.core.beans

/**
 * @Description: 排行榜分类：名称与该分类的一页游戏
 */
class Sort {
    var name: String = ""
    var games: ArrayList<Game> = arrayListOf()
}
