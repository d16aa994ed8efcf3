/*
 * Text button with half-round ends, filled with the color that the layout set as its background.
 */
package com.elvonex.atools.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * @Description: 两端为半圆的文字按钮，填充色取布局里设置的背景色
 */
class ArcButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /**
     * Read once at construction; only a plain color background is kept, and any other kind gives
     * 0, a transparent fill.
     */
    private val fill = (background as? ColorDrawable)?.color ?: 0

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        background = GradientDrawable().apply {
            setColor(fill)
            // Half the height rounds both ends fully, e.g. height 96 gives radius 48; each resize
            // replaces whatever background was set since.
            cornerRadius = h / 2f
        }
    }
}
