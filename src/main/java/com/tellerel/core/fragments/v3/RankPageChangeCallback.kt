/*
 * Keeps the rank tabs in step with the pager. On each page change it walks up from the adapter's
 * RecyclerView to the ViewPager2 and then to its parent, finds tabLayout there, and selects the
 * tab at the same position.
 */
package com.tellerel.core.fragments.v3

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.tellerel.core.R
import com.tellerel.core.adapters.v3.GameRankBottomAdapter

/**
 * @Description: 排行榜翻页时选中对应的分类标签
 */
class RankPageChangeCallback(private val adapter: GameRankBottomAdapter) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        // 适配器挂在 ViewPager2 内部的 RecyclerView 上，标签栏与 ViewPager2 同在一个父布局里
        val pager = adapter.recyclerViewOrNull?.parent as? View ?: return
        val tabLayout = (pager.parent as View).findViewById<TabLayout>(R.id.tabLayout)
        // A tab that is already selected is skipped, because calling select() on it would dispatch
        // a reselect instead.
        tabLayout?.getTabAt(position)?.takeIf { !it.isSelected }?.select()
    }
}
