/*
 * Maps a language code to a Locale and applies it app-wide through MultiLanguages. Any code other
 * than "1" or "2" falls back to simplified Chinese.
 */
package com.tellerel.core.util

import com.elvonex.core.CoreApplication
import com.hjq.language.MultiLanguages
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
        MultiLanguages.setAppLanguage(CoreApplication.instance, locale)
    }
}
