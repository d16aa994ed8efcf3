/*
 * A settings row with one title. setTitle stores it and schedules a rebind that writes it to
 * tvTitle, which stays public for callers that need the view.
 */
package com.tellerel.core.databinding

import android.view.View
import android.widget.TextView
import com.tellerel.core.R

/**
 * @Description: setting_item 的绑定类：设置项的标题
 */
class SettingItemBinding(root: View) : BaseBinding(root) {

    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
        invalidateAll()
    }

    override fun bind() {
        tvTitle.text = title
    }
}
