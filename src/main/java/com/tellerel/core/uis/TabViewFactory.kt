/*
 * Inflates tab_text for one rank tab and puts sorts[position].name in its text view. position must
 * be a valid index into sorts, or the lookup throws.
 */
package com.tellerel.core.uis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.elvonex.core.beans.Sort
import com.tellerel.core.R

/**
 * @Description: 排行榜分类标签的自定义视图
 */
object TabViewFactory {

    fun createTabView(context: Context, position: Int, sorts: ArrayList<Sort>): View =
        LayoutInflater.from(context).inflate(R.layout.tab_text, null).apply {
            findViewById<TextView>(R.id.text).text = sorts[position].name
        }
}
