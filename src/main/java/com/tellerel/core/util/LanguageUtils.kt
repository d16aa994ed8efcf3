package com.tellerel.core.util

import android.content.res.Configuration
import com.elvonex.core.CoreApplication
import java.util.Locale

/**
 * @Description: 切换应用语言："0" 简体中文，"1" 英文，"2" 繁体中文（与 setLanguage 相同）
 */
object LanguageUtils {

    fun changeLanguage(language: String) {
        val locale = when (language) {
            "1" -> Locale.ENGLISH
            "2" -> Locale.TRADITIONAL_CHINESE
            else -> Locale.SIMPLIFIED_CHINESE
        }
        Locale.setDefault(locale)
        val resources = CoreApplication.instance.resources
        val config = Configuration(resources.configuration).apply { setLocale(locale) }
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
