/*
 * Shows a platform AlertDialog with a title, an optional message and two buttons, running
 * sureAction or cancelAction when the matching button is pressed. A null message shows no message
 * text.
 */
package com.tellerel.core.uis

import android.app.AlertDialog
import android.content.Context

/**
 * @Description: 通用确认对话框
 */
object DialogUtils {

    fun showDialog(
        context: Context,
        title: String,
        message: String?,
        sureText: String,
        cancelText: String,
        sureAction: () -> Unit,
        cancelAction: () -> Unit
    ) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(sureText) { _, _ -> sureAction() }
            .setNegativeButton(cancelText) { _, _ -> cancelAction() }
            .show()
    }
}
