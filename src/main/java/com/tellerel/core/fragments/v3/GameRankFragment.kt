/*
 * Shows a ranking screen with a header image chosen by the position argument, plus a ViewPager2 of
 * ranking pages and a TabLayout whose tabs come from sort categories fetched through
 * RankingRepository. Loading runs from onViewCreated and again on every onResume. Each successful
 * answer copies the categories into sorts and sets a fresh adapter. It then replaces the previous
 * TabLayoutMediator, tab listener and page callback, so only the newest set stays attached. Tab
 * styling depends on resetTabs painting every tab as unselected before the chosen tab is painted
 * as selected.
 */
package com.tellerel.core.fragments.v3

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.elvonex.atools.ui.AutoHeightImage
import com.elvonex.core.beans.Sort
import com.elvonex.core.listeners.ResultListener
import com.elvonex.core.requests.RankingRepository
import com.tellerel.core.R
import com.tellerel.core.adapters.v3.GameRankBottomAdapter
import com.tellerel.core.fragments.BaseFragment
import com.tellerel.core.uis.TabViewFactory
import com.tellerel.core.util.showToast

/**
 * 游戏排行榜
 *
 * @property position 0 热游版, 其他 新游版
 *
 */
class GameRankFragment : BaseFragment() {

    /**
     * Read back from arguments in onCreate, then used for the header image and passed to
     * GameRankBottomAdapter.
     */
    private var position: Int = 0

    /**
     * Holds the categories of the latest successful load; resetTabs loops over its size and
     * TabViewFactory reads it, so it must be filled before either runs.
     */
    private var sorts = arrayListOf<Sort>()

    /** The last load's mediator and page callback, let go when the next load attaches its own. */
    private var lastMediator: TabLayoutMediator? = null
    private var lastPageCallback: RankPageChangeCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("position")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gamerank, container, false)
    }

    /**
     * The rankings load again on every resume. Each load sets a new adapter and swaps in its own tab
     * listener and page callback on the same views.
     */
    override fun onResume() {
        super.onResume()
        loadRankings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A position of 0 shows ic_reyou; any other value shows ic_xinyou.
        view.findViewById<AutoHeightImage>(R.id.ivTop)
            .setImageResource(if (position == 0) R.drawable.ic_reyou else R.drawable.ic_xinyou)
        // Together with the call in onResume, the first display sends two requests for the
        // categories.
        loadRankings()
    }

    private fun loadRankings() {
        RankingRepository.getRankSorts(object : ResultListener {
            override fun onSuccess(lists: Any) {
                // The answer may come after the user has left and the view is gone.
                if (view == null) return
                // The listener hands back Any, and this answer is treated as the list of sort
                // categories.
                val data = lists as ArrayList<Sort>
                sorts.clear()
                sorts.addAll(data)
                val adapter = GameRankBottomAdapter(
                    R.layout.recyclerview,
                    data,
                    position
                )
                // Every load gets a new adapter, moves back to the first page, and keeps one page
                // on each side alive offscreen.
                requireView().findViewById<ViewPager2>(R.id.viewpager).adapter = adapter
                requireView().findViewById<ViewPager2>(R.id.viewpager).currentItem = 0
                requireView().findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit = 1
                // For each page index the tab gets the category name and a custom view; index 0 is
                // styled as selected and the rest as unselected, matching currentItem = 0.
                val mediator = TabLayoutMediator(
                    requireView().findViewById<TabLayout>(R.id.tabLayout),
                    requireView().findViewById<ViewPager2>(R.id.viewpager)
                ) { tab, i ->
                    tab.text = data[i].name
                    if (i == 0) {
                        tab.customView = TabViewFactory.createTabView(requireContext(), i, sorts)
                        tab.customView?.findViewById<TextView>(R.id.text)?.apply {
                            setBackgroundResource(R.drawable.bg_border_radius_default)
                            setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.colorPrimary
                                )
                            )
                        }
                    } else {
                        tab.customView = TabViewFactory.createTabView(requireContext(), i, sorts)
                        tab.customView?.findViewById<TextView>(R.id.text)?.apply {
                            setBackgroundResource(R.drawable.bg_border_radius_cccccc)
                            setTextColor(Color.parseColor("#888888"))
                        }
                    }
                }
                // The new mediator is not attached yet, so this still paints the tabs left from
                // the previous load; indexes past the current tab count give null and are skipped.
                resetTabs()
                lastMediator?.detach()
                // Clearing happens before attach so the tab listener that attach adds itself,
                // which switches pages on tab clicks, is not removed.
                requireView().findViewById<TabLayout>(R.id.tabLayout).clearOnTabSelectedListeners()
                lastPageCallback?.let { requireView().findViewById<ViewPager2>(R.id.viewpager).unregisterOnPageChangeCallback(it) }
                // Attaching fills the TabLayout from the adapter, calling the configuration lambda
                // above once for each page.
                mediator.attach()
                lastMediator = mediator
                requireView().findViewById<TabLayout>(R.id.tabLayout)
                    .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabReselected(tab: TabLayout.Tab?) {}

                        // Only the newly selected tab is restyled; every other tab goes back to
                        // grey through resetTabs.
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            // 先重置所有tab为未选中状态
                            resetTabs()
                            // 再设置选中的tab
                            tab?.view?.findViewById<TextView>(R.id.text)?.apply {
                                setBackgroundResource(R.drawable.bg_border_radius_default)
                                setTextColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.colorPrimary
                                    )
                                )
                            }
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {}
                    })
                // The callback is saved in lastPageCallback so the next load can unregister it
                // before registering its own.
                requireView().findViewById<ViewPager2>(R.id.viewpager)
                    .registerOnPageChangeCallback(
                        RankPageChangeCallback(adapter).also { lastPageCallback = it }
                    )
            }

            // On failure only a toast appears; tabs and pages from any earlier load stay as they
            // were.
            override fun onError(error: String) {
                error.showToast()
            }
        })
    }

    /**
     * Paints the first sorts.size tabs with the unselected background and grey text; tabs without
     * a view or text view are passed over by the safe calls. It calls requireView, so it may only
     * run while the view exists.
     */
    private fun resetTabs() {
        for (i in 0 until sorts.size) {
            val tabView =
                requireView().findViewById<TabLayout>(R.id.tabLayout)
                    ?.getTabAt(i)?.view
            tabView?.findViewById<TextView>(R.id.text)?.apply {
                setBackgroundResource(R.drawable.bg_border_radius_cccccc)
                setTextColor(Color.parseColor("#888888"))
            }
        }
    }

    /**
     * Stores position in arguments so onCreate can read it back, also when the fragment is
     * recreated.
     */
    companion object {
        @JvmStatic
        fun newInstance(position: Int) =
            GameRankFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                }
            }
    }

}
