/*
 * Application entry: stores itself as the global Context, applies the saved language, requests the
 * server config and initializes LitePal.
 */
package com.tellerel.core

import android.content.Context
import com.elvonex.core.CoreApplication
import com.elvonex.core.requests.AppRequest
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.util.LanguageUtils
import org.litepal.LitePal

/**
 * @Description: 应用入口
 */
class MyApplication : CoreApplication() {

    override fun onCreate() {
        super.onCreate()
        // Sets this class's own companion instance; super.onCreate has already set
        // CoreApplication.instance.
        instance = this
        holder.context = this
        LanguageUtils.changeLanguage(AppSettings.language)
        // Returns at once; the config lands in AppSettings later on the main thread.
        AppRequest.loadConfig()
        LitePal.initialize(this)
    }

    /**
     * 第三方登录与分享的应用 id
     */
    class Holder {
        lateinit var context: Context
        var qqAppId = "QQ_APP_ID_PLACEHOLDER"
        var wxAppId = "WX_APP_ID_PLACEHOLDER"
    }

    companion object {
        lateinit var instance: Context
        /**
         * One shared holder with the app ids, created with the companion.
         */
        val holder = Holder()
    }
}
