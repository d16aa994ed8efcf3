/*
 * Three sign-in dialogs built on DialogUtils, each with a confirm button and a cancel button.
 * onConfirm runs only from the confirm button, and cancel does nothing.
 */
package com.tellerel.core.dialogs

import android.content.Context
import com.tellerel.core.R
import com.tellerel.core.uis.DialogUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @Description: 开通会员的提示，确定后执行 onConfirm
 */
fun showVipDialog(context: Context, onConfirm: () -> Unit) {
    DialogUtils.showDialog(context, context.getString(R.string.openVip), context.getString(R.string.openVipTip),
        context.getString(R.string.sure), context.getString(R.string.cancel), onConfirm, {})
}

/**
 * @Description: 补签 time（秒）那一天的确认，显示连续签到天数 serial
 */
fun showReissueDialog(context: Context, time: String, huiyuan: String, serial: String, onConfirm: () -> Unit) {
    // time holds seconds and is multiplied by 1000 for Date, so "90" becomes 90000 ms. A
    // non-numeric string throws NumberFormatException, and the day is formatted in the device's
    // default time zone.
    val day = SimpleDateFormat("yyyy-MM-dd").format(Date(time.toLong() * 1000))
    DialogUtils.showDialog(context, context.getString(R.string.reissue), context.getString(R.string.reissueTip, day, serial),
        context.getString(R.string.sure), context.getString(R.string.cancel), onConfirm, {})
}

/**
 * @Description: 签到规则，确定即签到
 */
fun showSignRuleDialog(context: Context, rule: String, onConfirm: () -> Unit) {
    DialogUtils.showDialog(context, context.getString(R.string.signRule), rule,
        context.getString(R.string.signNow), context.getString(R.string.cancel), onConfirm, {})
}
