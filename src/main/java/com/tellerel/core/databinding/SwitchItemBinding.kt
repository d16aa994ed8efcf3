/*
 * A switch row. setTitle and setDesc store text and schedule a rebind that writes both TextViews.
 * The Switch sw1 is exposed so callers can read and toggle it directly, outside the rebind cycle.
 */
package com.tellerel.core.databinding

import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.tellerel.core.R

/**
 * @Description: switch_item 的绑定类：标题、说明与开关
 */
class SwitchItemBinding(root: View) : BaseBinding(root) {

    val sw1: Switch = root.findViewById(R.id.sw1)
    private var title: String? = null
    private var desc: String? = null

    fun setTitle(title: String?) {
        this.title = title
        invalidateAll()
    }

    fun setDesc(desc: String?) {
        this.desc = desc
        invalidateAll()
    }

    override fun bind() {
        root.findViewById<TextView>(R.id.title).text = title
        root.findViewById<TextView>(R.id.desc).text = desc
    }
}
