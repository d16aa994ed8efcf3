/*
 * Image view that keeps the width it is given and takes its height from the drawable's aspect
 * ratio.
 */
package com.elvonex.atools.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * @Description: 宽度随布局，高度按图片的宽高比算出的 ImageView
 */
class AutoHeightImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val picture = drawable
        // Without a drawable, or with no intrinsic size, the usual measuring applies.
        if (picture == null || picture.intrinsicWidth <= 0 || picture.intrinsicHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Integer math, width first; e.g. width 1080 and a 400x300 image give 1080*300/400 = 810.
        // The height spec is ignored, and a width of 0 gives height 0.
        setMeasuredDimension(width, width * picture.intrinsicHeight / picture.intrinsicWidth)
    }
}
