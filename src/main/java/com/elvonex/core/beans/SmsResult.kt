package com.elvonex.core.beans

/**
 * @Description: 发送验证码的结果：reg 为 0 表示号码未注册，sessionid 随登录提交
 */
class SmsResult {
    var reg: Int = 0
    var sessionid: String = ""
}
