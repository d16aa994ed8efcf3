/*
 * Property delegate over the private "settings" preferences file, choosing the getter and setter
 * by runtime type.
 */
package com.elvonex.core

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * @Description: SharedPreferences 属性委托，支持 Int、String、Boolean
 */
class Preference<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Looked up on each access, so it needs CoreApplication.instance set first.
     */
    private val prefs get() = CoreApplication.instance.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * The type comes from the default: Int and Boolean have their own branch, and anything else is
     * read as a String, where a non-String default fails the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Int -> prefs.getInt(key, default)
        is Boolean -> prefs.getBoolean(key, default)
        else -> prefs.getString(key, default as String)
    } as T

    /**
     * The setter branches on the new value's type; apply writes to disk asynchronously.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        prefs.edit().apply {
            when (value) {
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value as String)
            }
        }.apply()
    }
}
