/*
 * Holds the type name for the external download directory.
 */
package com.elvonex.core.settings

/**
 * @Description: 应用外部文件目录的类型
 */
object FileDirs {
    const val downloadType = "download"
}
