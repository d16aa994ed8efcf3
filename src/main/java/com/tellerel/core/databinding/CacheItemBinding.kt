/*
 * Holds the title, description and size text for a cache row. Each setter stores its value and
 * schedules a rebind, and bind copies all three into their TextViews, where null shows as empty
 * text.
 */
package com.tellerel.core.databinding

import android.view.View
import android.widget.TextView
import com.tellerel.core.R

/**
 * @Description: cache_item 的绑定类：标题、说明与缓存大小
 */
class CacheItemBinding(root: View) : BaseBinding(root) {

    private var title: String? = null
    private var desc: String? = null
    private var cacheSize: String? = null

    fun setTitle(title: String?) {
        this.title = title
        invalidateAll()
    }

    fun setDesc(desc: String?) {
        this.desc = desc
        invalidateAll()
    }

    fun setCacheSize(cacheSize: String?) {
        this.cacheSize = cacheSize
        invalidateAll()
    }

    /**
     * The three views are looked up again on every bind rather than being kept in fields.
     */
    override fun bind() {
        root.findViewById<TextView>(R.id.title).text = title
        root.findViewById<TextView>(R.id.desc).text = desc
        root.findViewById<TextView>(R.id.cacheSize).text = cacheSize
    }
}
