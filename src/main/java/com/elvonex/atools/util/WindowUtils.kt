/*
 * Status bar helpers reached through the shared insetsHelper, plus a plain padding setter for any
 * View.
 */
package com.elvonex.atools.util

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat

/**
 * @Description: 窗口工具：状态栏高度与状态栏文字颜色
 */
object WindowUtils {

    val insetsHelper = InsetsHelper()

    class InsetsHelper {

        /**
         * @Description: 状态栏高度（像素），取系统的 status_bar_height
         */
        fun getStatuBarHeight(activity: Activity): Int {
            // Looks up the platform dimen by name at run time; an id of 0 means no such resource.
            val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            // When the resource is missing the height is 0, so callers adding it as padding add
            // nothing.
            return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        }

        /**
         * @Description: light 为 true 时状态栏用深色文字（浅色背景）
         */
        fun setStatusBarLightMode(activity: Activity, light: Boolean) {
            // Acts on the activity's current window, so it needs a window that already has its
            // decor view.
            WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                ?.isAppearanceLightStatusBars = light
        }
    }
}

/**
 * @Description: 设置 View 的内边距
 */
fun View.setViewPadding(left: Int, top: Int, right: Int, bottom: Int) {
    setPadding(left, top, right, bottom)
}
