/*
 * Dialing code entry; CodeSpinnerAdapter shows it as name, then code.
 */
package com.elvonex.core.beans

/**
 * @Description: 手机号国家/地区代码
 */
class PhoneCodeBean {
    var code: String = ""
    var name: String = ""
}
