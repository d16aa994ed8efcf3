/*
 * Measures and empties a directory. The size counts every file at any depth and is formatted by
 * Formatter, so 1500 bytes reads "1.50 kB". Clearing does nothing when listFiles returns null.
 */
package com.tellerel.core.util

import android.text.format.Formatter
import com.elvonex.core.CoreApplication
import java.io.File

/**
 * @Description: 缓存目录的大小与清理
 */
object CacheUtils {

    /** 目录下所有文件的总大小，如 "1.5 kB" */
    fun getCacheSize(path: String): String =
        Formatter.formatFileSize(CoreApplication.instance, File(path).walk().filter { it.isFile }.sumOf { it.length() })

    /** 删除目录下的全部文件，目录本身保留 */
    fun clearCache(path: String) {
        File(path).listFiles()?.forEach { it.deleteRecursively() }
    }
}
