/*
 * Personal-center response that UserCenterRepository.loadUserCenter maps with fastjson into these
 * nested classes. Every field starts with an empty, non-null value, so parts missing from the
 * response keep their defaults; QuanziList.id is the only field that can be null.
 */
package com.elvonex.core.beans

/**
 * @Description: 个人中心数据：用户信息、会员配置、圈子、我的游戏与功能区
 */
class UserCenter {
    var user = User()
    var config = Config()
    var quanzi = Quanzi()
    var mygame = Mygame()
    var nav = ArrayList<Nav>()

    /** 优惠券、积分、预约与平台币 */
    class User {
        var nickname: String = ""
        var coupon: String = ""
        var point: String = ""
        var yuyue: String = ""
        var coin: String = ""
    }

    /** 会员值（空表示非会员）与会员奖励页 */
    class Config {
        var huiyuan: String = ""
        var huiyuan_url: String = ""
    }

    class Quanzi {
        var icon: String = ""
        var lists = ArrayList<QuanziList>()
    }

    /** 圈子：对应一个游戏 */
    class QuanziList {
        var id: String? = null
        var name: String = ""
        var icon: String = ""
    }

    class Mygame {
        var icon: String = ""
        var lists = ArrayList<Lists>()
    }

    /** 我的游戏的一个标签页 */
    class Lists {
        var name: String = ""
        /**
         * Games of this tab, mapped into the same Game bean that LitePal can store.
         */
        var list = ArrayList<Game>()
    }
}
