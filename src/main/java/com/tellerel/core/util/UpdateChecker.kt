/*
 * Compares the installed versionCode with the code the server returns from app/version.
 * checkNewVersion passes the response on only when it is newer. checkUpdate turns that result into
 * a toast, or into a dialog whose confirm opens the url with ACTION_VIEW.
 */
package com.tellerel.core.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.elvonex.core.net.Api
import com.tellerel.core.R
import com.tellerel.core.uis.DialogUtils

/**
 * @Description: 版本检查：向服务器查询最新版本（code、name、desc、url）
 */
class UpdateChecker {

    /** 回调比当前版本新的版本，没有则回调 null */
    fun checkNewVersion(activity: Activity, callback: (JSONObject?) -> Unit) {
        val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        Api.post("app/version", emptyMap(), {}) {
            // Equal codes do not count as newer: with a current code of 5, a server code of 5
            // gives null and a code of 6 passes the object on.
            callback((it as JSONObject).takeIf { latest -> latest.getIntValue("code") > current })
        }
    }

    /** 有新版本时弹窗提供下载，否则提示已是最新版本 */
    fun checkUpdate(activity: Activity) {
        checkNewVersion(activity) { latest ->
            if (latest == null) {
                activity.getString(R.string.isNewestVersion).showToast()
                return@checkNewVersion
            }
            DialogUtils.showDialog(activity, activity.getString(R.string.newVersion, latest.getString("name")),
                latest.getString("desc"), activity.getString(R.string.sure), activity.getString(R.string.cancel),
                sureAction = { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(latest.getString("url")))) },
                cancelAction = {})
        }
    }
}
