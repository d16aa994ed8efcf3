/*
 * Supplies a ViewPager2 with five pages; createFragment returns a new, empty Fragment for every
 * position, and FragmentStateAdapter requires a fresh instance on each call.
 */
package com.tellerel.core.adapters.v3

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * @Description: 发现页的五个分页，与 HomeFindFragment 的五个标签一一对应
 */
class HomeFindPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 5

    override fun createFragment(position: Int): Fragment = Fragment()
}
