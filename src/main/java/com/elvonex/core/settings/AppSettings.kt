/*
 * Holds app-wide settings as properties of one singleton object, each delegated to Preference with
 * a string key and a default whose type fixes the property's type; callers read and assign them
 * with plain property syntax. The downloadDir default is computed when the object is first
 * touched, so CoreApplication.instance must already be set, and a null external files dir turns
 * into the text "null" through toString.
 */
package com.elvonex.core.settings

import com.elvonex.core.CoreApplication
import com.elvonex.core.Preference

/**
 * @Description: 全局设置
 */
object AppSettings {

    /**
     * Int setting under key "0"; assigning a non-Int value won't compile.
     */
    var ifUse by Preference("0", 0)
    /**
     * 下载目录
     */
    val downloadDir by Preference(
        "1",
        CoreApplication.instance.getExternalFilesDir(FileDirs.downloadType)?.path.toString()
    )
    /**
     * 单次下载数量
     */
    var selectDownloadNumber by Preference("2", 1)
    /**
     * 用户名
     */
    var username by Preference("3", "")
    /**
     * 密码
     */
    var password by Preference("4", "")
    var uid by Preference("5", "")
    var sub by Preference("6", "")
    var index by Preference("7", "")
    var config by Preference("8", 65415)
    var gid by Preference("9", "")
    /**
     * 顶部状态栏
     */
    var statusBarColor by Preference("10", 1)
    /**
     * 流量提示
     */
    var selectNetwork by Preference("11", false)
    /**
     * 删除文件
     */
    var selectDeleteFile by Preference("12", false)
    /**
     * 同意协议
     */
    var surePact by Preference("14", false)
    /**
     * 一键登陆
     */
    var oneKeyLogin by Preference("17", false)
    /**
     * Defaults to true, so it reads true until something assigns false.
     */
    var videoHidden by Preference("18", true)
    var meIsLight by Preference("19", false)
    var showDanmuku by Preference("20", true)
    /**
     * 接受通知
     */
    var receiveNotice by Preference("21", true)
    var notificationBarNotice by Preference("22", true)
    var pointNotice by Preference("23", true)
    var autoUpdate by Preference("24", true)
    var saveTraffic by Preference("25", false)
    var gameNotice by Preference("26", false)
    var giftNotice by Preference("27", false)
    var signNotice by Preference("28", false)
    var qqLogin by Preference("29", false)
    var wxLogin by Preference("30", false)
    var giftSearch by Preference("31", "")
    var author by Preference("32", "fjoqIKwuf1gdcWSyro2h_Q")
    var hasUrl by Preference("33", false)
    var shareDate by Preference("34", "")
    /**
     * Stored as a String defaulting to "0", not an Int, as is languageConfig below.
     */
    var language by Preference("35", "0")
    var languageConfig by Preference("36", "0")
    var loginbox by Preference("37", false)
}
