package com.tellerel.core.util

import android.app.Activity
import android.os.Build

/**
 * @Description: 是否刘海屏（窗口有挖孔区域，Android 9 起）
 */
val Activity.isNotchScreen: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            window.decorView.rootWindowInsets?.displayCutout != null
