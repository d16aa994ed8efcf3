/*
 * Wraps DialogUtils for a rules dialog with a single confirm button labelled by R.string.sure; the
 * cancel action does nothing.
 */
package com.tellerel.core.dialog

import android.content.Context
import com.tellerel.core.R
import com.tellerel.core.uis.DialogUtils

/**
 * @Description: 页面对话框
 */
object DialogHelper {

    /**
     * @Description: 规则对话框，只有确定按钮（取消文字为空时不显示）
     */
    fun showRulesDialog(context: Context, title: String, content: String, onConfirm: () -> Unit) {
        DialogUtils.showDialog(context, title, content, context.getString(R.string.sure), "", onConfirm, {})
    }
}
