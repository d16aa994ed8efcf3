/*
 * Draws a pill-shaped button: a full-width background, a fill on top of it, and centred text.
 * While state is STATE_PROGRESS the fill's width follows progress; in any other state the fill
 * covers the whole button. Changing the text, the state, or the progress through setProgressText
 * calls invalidate, so the next frame redraws.
 */
package com.tellerel.core.uis

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * @Description: 下载按钮：圆角底色上画出下载进度（0~100）与居中的文字
 */
class AnimDownloadProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var currentText: CharSequence = ""
        set(value) {
            field = value
            invalidate()
        }

    /** 0 = 普通, STATE_PROGRESS = 下载中, STATE_INSTALL = 可安装 */
    var state = 0
        set(value) {
            field = value
            invalidate()
        }

    private var progress = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun setProgressText(text: String, progress: Float) {
        // Clamped before currentText is assigned, because that setter triggers the redraw; for
        // example, 120 becomes 100 and -5 becomes 0.
        this.progress = progress.coerceIn(0f, 100f)
        currentText = text
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        paint.color = Color.parseColor("#DDE6F5")
        canvas.drawRoundRect(0f, 0f, w, h, h / 2, h / 2, paint)
        paint.color = Color.parseColor("#3D8BFF")
        // With a width of 200 and a progress of 37.5, the fill ends at 75; a corner radius of h/2
        // rounds both ends fully.
        canvas.drawRoundRect(0f, 0f, if (state == STATE_PROGRESS) w * progress / 100 else w, h, h / 2, h / 2, paint)
        paint.color = Color.WHITE
        paint.textSize = h * 0.4f
        canvas.drawText(currentText.toString(), w / 2, (h - paint.ascent() - paint.descent()) / 2, paint)
    }

    companion object {
        const val STATE_PROGRESS = 1
        const val STATE_INSTALL = 2
    }
}
