/*
 * A ViewBinding over a tab label inflated from tab_text with no parent, so layout params from the
 * XML root are not applied. The layout's root must be a TextView, or the cast in inflate throws
 * ClassCastException.
 */
package com.tellerel.core.databinding

import android.view.LayoutInflater
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.tellerel.core.R

/**
 * @Description: layout/tab_text 的视图绑定：选中标签的文字
 */
class TabTextBinding private constructor(private val rootView: TextView) : ViewBinding {

    override fun getRoot(): TextView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = TabTextBinding(inflater.inflate(R.layout.tab_text, null, false) as TextView)
    }
}
