/*
 * One cell per invite-code character. The root view must be a TextView, and assigning code
 * schedules the rebind that writes it.
 */
package com.tellerel.core.databinding

import android.view.View
import android.widget.TextView

/**
 * @Description: item_share_code 的绑定类：一格显示邀请码的一个字符
 */
class ItemShareCodeBinding(root: View) : BaseBinding(root) {

    var code: String? = null
        set(value) {
            field = value
            invalidateAll()
        }

    override fun bind() {
        (root as TextView).text = code
    }
}
