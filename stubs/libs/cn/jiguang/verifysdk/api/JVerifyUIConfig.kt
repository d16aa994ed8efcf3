// Stand-in for JiGuang JVerify's JVerifyUIConfig (cn.jiguang.verifysdk, not served): the one-key-login screen settings.
package cn.jiguang.verifysdk.api

class JVerifyUIConfig private constructor(val settings: Map<String, Any>) {

    class Builder {
        private val settings = HashMap<String, Any>()
        private fun put(key: String, value: Any) = apply { settings[key] = value }

        fun setStatusBarColorWithNav(withNav: Boolean) = put("statusBarColorWithNav", withNav)
        fun setNavColor(color: Int) = put("navColor", color)
        fun setNavText(text: String) = put("navText", text)
        fun setStatusBarDarkMode(dark: Boolean) = put("statusBarDarkMode", dark)
        fun setNavTextColor(color: Int) = put("navTextColor", color)
        fun setNavReturnImgPath(drawableName: String) = put("navReturnImgPath", drawableName)
        fun setNavReturnBtnWidth(dp: Int) = put("navReturnBtnWidth", dp)
        fun setNavReturnBtnHeight(dp: Int) = put("navReturnBtnHeight", dp)
        fun setLogBtnImgPath(drawableName: String) = put("logBtnImgPath", drawableName)
        fun setPrivacyState(checked: Boolean) = put("privacyState", checked)
        fun setAppPrivacyColor(baseColor: Int, linkColor: Int) = put("appPrivacyColor", baseColor to linkColor)
        fun setNumberColor(color: Int) = put("numberColor", color)
        fun build() = JVerifyUIConfig(HashMap(settings))
    }
}
