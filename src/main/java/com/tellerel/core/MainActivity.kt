/*
 * Hosts four tab pages in a ViewPager2 under a TabLayout whose labels come from titles. The
 * adapter creates each fragment by position, and TabLayoutMediator keeps tab and page selection in
 * step.
 */
package com.tellerel.core

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tellerel.core.activities.BaseActivity
import com.tellerel.core.fragments.v3.GameRankFragment
import com.tellerel.core.fragments.v3.GiftListFragment
import com.tellerel.core.fragments.v3.HomeFindFragment
import com.tellerel.core.fragments.v3.MeFragment

/**
 * @Description: 启动页：发现、排行、礼包、我的四个标签
 */
class MainActivity : BaseActivity() {

    /**
     * The order must match the positions in createFragment, and its size sets the page count.
     */
    private val titles = intArrayOf(R.string.tabFind, R.string.tabRank, R.string.tabGift, R.string.tabMe)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val pager = findViewById<ViewPager2>(R.id.viewpager)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = titles.size

            // Position 3 and any higher fall to MeFragment; the ranking page opens with argument
            // 0.
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> HomeFindFragment()
                1 -> GameRankFragment.newInstance(0)
                2 -> GiftListFragment.newInstance()
                else -> MeFragment()
            }
        }
        // attach must follow setting the adapter, since TabLayoutMediator throws when the pager
        // has none.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), pager) { tab, i -> tab.setText(titles[i]) }.attach()
    }
}
