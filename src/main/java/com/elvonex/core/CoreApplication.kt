/*
 * Keeps the running Application as a global Context for code without one, such as Preference.
 */
package com.elvonex.core

import android.app.Application
import android.content.Context

/**
 * @Description: 基础 Application，保存全局 Context
 */
open class CoreApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * Reading it before onCreate has run throws, since it is lateinit.
         */
        lateinit var instance: Context
    }
}
