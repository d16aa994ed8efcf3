/*
 * Two-text row. Setting title or info stores the value and schedules a rebind, and bind writes
 * both TextViews from the latest values, so several assignments before the next frame lead to a
 * single bind.
 */
package com.tellerel.core.databinding

import android.view.View
import android.widget.TextView
import com.tellerel.core.R

/**
 * @Description: info_row 的绑定类：标题与数值
 */
class InfoRowBinding(root: View) : BaseBinding(root) {

    var title: String? = null
        set(value) {
            field = value
            invalidateAll()
        }

    var info: String? = null
        set(value) {
            field = value
            invalidateAll()
        }

    override fun bind() {
        root.findViewById<TextView>(R.id.title).text = title
        root.findViewById<TextView>(R.id.info).text = info
    }
}
