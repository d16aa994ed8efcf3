/*
 * Builds a discovery screen with five fixed tabs, each made of an icon and a string resource. A
 * TabLayoutMediator ties these tabs to a ViewPager2 whose pages come from HomeFindPagerAdapter.
 */
package com.tellerel.core.fragments.v3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.elvonex.core.beans.Tab
import com.tellerel.core.R
import com.tellerel.core.adapters.v3.HomeFindPagerAdapter

/**
 * 游戏发现页面
 *
 */
class HomeFindFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_homefind, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The mediator reads items[i] for each page index, so the adapter's page count must not
        // exceed these five entries.
        val items = arrayListOf<Tab>(
            Tab(R.drawable.ic_homefind_0, getString(R.string.platformRecom)),
            Tab(R.drawable.ic_homefind_1, getString(R.string.gameNews)),
            Tab(R.drawable.ic_homefind_2, getString(R.string.gameStrategy)),
            Tab(R.drawable.ic_homefind_3, getString(R.string.newGameEval)),
            Tab(R.drawable.ic_homefind_4, getString(R.string.newGameTravel))
        )

        val adapter = HomeFindPagerAdapter(
            this
        )
        requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = adapter
        requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
        // Attaching creates one tab per adapter page and keeps tab selection and swiping in step.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tabLayout),
            requireView().findViewById<ViewPager2>(R.id.viewpager)
        ) { tab, i ->
            tab.icon = ContextCompat.getDrawable(requireActivity(), items[i].image)
            tab.text = items[i].text
        }.attach()
    }
}
