package com.elvonex.core.beans

/**
 * @Description: 签到页数据：本月的年月、顶部区域、我的签到信息和每天的签到状态
 */
class SignV3 {
    var month = 0
    var year = 0
    var top = Top()
    var my = My()
    var list = ArrayList<Data>()

    /**
     * @Description: 顶部区域，money 为 "0" 时显示会员区，否则显示横幅图
     */
    class Top {
        var money = "0"
        var title1 = ""
        var title2 = ""
    }

    /**
     * @Description: 我的积分、连续签到天数、是否会员（1 是 0 否）、免费补签次数
     */
    class My {
        var charge_points = ""
        var serial = ""
        var huiyuan = 0
        var bu_num = 0
    }

    /**
     * @Description: 一天：t 几号，sign 为 "1" 表示已签到，time 为当天零点的时间戳（秒）
     */
    class Data {
        var t = 0
        var sign = "0"
        var time = 0L
    }
}
