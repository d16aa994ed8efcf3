/*
 * Creates the download directory if it is missing and reports whether its usable space is above
 * zero bytes.
 */
package com.tellerel.core.util

import android.content.Context
import com.elvonex.core.settings.AppSettings
import java.io.File

/**
 * @Description: 下载前检查下载目录是否还有剩余空间
 */
class StorageChecker {
    fun check(context: Context): Boolean = File(AppSettings.downloadDir).apply { mkdirs() }.usableSpace > 0
}
