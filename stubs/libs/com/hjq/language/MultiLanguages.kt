// Stand-in for MultiLanguages (com.hjq.language, not served): sets the app's locale.
package com.hjq.language

import android.content.Context
import java.util.Locale

object MultiLanguages {

    /** Applies [locale] to the context and the application; true when it changed the language. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setAppLanguage(context: Context, locale: Locale): Boolean {
        val changed = context.resources.configuration.locale != locale
        Locale.setDefault(locale)
        for (res in setOf(context.resources, context.applicationContext.resources)) {
            res.configuration.setLocale(locale)
            res.updateConfiguration(res.configuration, res.displayMetrics)
        }
        return changed
    }
}
