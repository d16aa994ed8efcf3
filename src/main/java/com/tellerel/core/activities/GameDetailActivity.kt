/*
 * Game detail page; its nested AppBarStateCallback turns AppBarLayout offsets into three collapse
 * states and reports only changes.
 */
package com.tellerel.core.activities

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * @Description: 游戏详情页（游戏 id 在 AppSettings.gid；本部分只打开它）
 */
class GameDetailActivity : BaseActivity() {

    /**
     * AppBarLayout 折叠状态回调：状态变化时才通知
     */
    abstract class AppBarStateCallback : AppBarLayout.OnOffsetChangedListener {

        enum class CollapseState { EXPANDED, COLLAPSED, INTERMEDIATE }

        /**
         * Null until the first offset arrives, so the first callback always reports.
         */
        private var current: CollapseState? = null

        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            val state = when {
                verticalOffset == 0 -> CollapseState.EXPANDED
                // Offsets are zero or negative; e.g. with range 300, -300 is COLLAPSED and -120
                // INTERMEDIATE.
                abs(verticalOffset) >= appBarLayout.totalScrollRange -> CollapseState.COLLAPSED
                else -> CollapseState.INTERMEDIATE
            }
            // Repeated offsets in the same state, as during a scroll, are dropped.
            if (state != current) {
                current = state
                onStateChanged(appBarLayout, state)
            }
        }

        abstract fun onStateChanged(appBarLayout: AppBarLayout, state: CollapseState)
    }
}
