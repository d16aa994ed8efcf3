/*
 * Shows a user-center screen and reloads its content from UserCenterRepository when the view is
 * created, on every resume and on every hidden-state change. The load callback reads the returned
 * user, config, nav, quanzi and mygame data. It binds them into the layout, sets click handlers
 * that open other activities, and rebuilds the function grid, the circle grid and the game tabs.
 * setupToolbar runs once per view and restyles the status bar and title as the app bar collapses
 * or expands. Repeated loads share the binding and tabMediator, so each load replaces the tab
 * wiring left by the one before.
 */
package com.tellerel.core.fragments.v3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.elvonex.atools.util.WindowUtils
import com.elvonex.atools.util.setViewPadding
import com.elvonex.core.beans.Nav
import com.elvonex.core.beans.UserCenter
import com.elvonex.core.config.ServerConfig
import com.elvonex.core.requests.UserCenterRepository
import com.elvonex.core.settings.AppSettings
import com.elvonex.core.settings.IntentKeys
import com.tellerel.core.R
import com.tellerel.core.activities.BrowserActivity
import com.tellerel.core.activities.GameDetailActivity
import com.tellerel.core.activities.MyCouponActivity
import com.tellerel.core.activities.NoticeActivity
import com.tellerel.core.activities.PointsMallActivity
import com.tellerel.core.activities.UserDataActivity
import com.tellerel.core.activities.settings.SettingsV3Activity
import com.tellerel.core.adapters.FunctionAdapter
import com.tellerel.core.adapters.v3.GameListAdapter
import com.tellerel.core.databinding.InfoRowBinding
import com.tellerel.core.databinding.MeFragmentBinding
import com.tellerel.core.databinding.TabTextBinding
import com.tellerel.core.fragments.BaseFragment
import com.tellerel.core.util.isLoggedIn
import com.tellerel.core.util.md5Sign
import com.tellerel.core.util.refreshChannel
import com.tellerel.core.util.startGameDetailActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textColorResource
import java.util.ArrayList

/**
 * 我的 Fragment
 */
class MeFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; the load callback touches it only after checking that the view
     * still exists.
     */
    private lateinit var binding: MeFragmentBinding

    /** The last load's tab mediator, detached when the next load attaches its own. */
    private var tabMediator: TabLayoutMediator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToParent false, because the fragment manager adds the returned root
        // to the container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.frag_me_v3_2, container, false)
        return binding.root
    }

    /**
     * Reloads whether the fragment is being hidden or shown, since the hidden flag is not read.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        refreshUserCenter()
    }

    override fun onResume() {
        super.onResume()
        refreshUserCenter()
    }

    /**
     * On a first display this load and the one from onResume both run, because onViewCreated comes
     * before onResume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        refreshUserCenter()
    }

    // ======================== UI 初始化 ========================
    private fun setupToolbar() {
        // The top line and the toolbar are padded down by the status bar height so their content
        // starts below the status bar.
        binding.vTopLine.setViewPadding(0, WindowUtils.insetsHelper.getStatuBarHeight(requireActivity()), 0, 0)
        binding.toolbar.setViewPadding(0, WindowUtils.insetsHelper.getStatuBarHeight(requireActivity()), 0, 0)

        binding.appbar.addOnOffsetChangedListener(object : GameDetailActivity.AppBarStateCallback(){
            override fun onStateChanged(
                appBarLayout: AppBarLayout,
                state: GameDetailActivity.AppBarStateCallback.CollapseState
            ) {
                // The expanded state uses a non-light status bar, an empty white title and the
                // bg_f8 app bar background. The collapsed and intermediate states both switch to a
                // light status bar with the userCenter title in font_33. Only the expanded branch
                // sets the app bar background. Each state is also stored in AppSettings.meIsLight.
                when (state) {
                    GameDetailActivity.AppBarStateCallback.CollapseState.EXPANDED -> {
                        WindowUtils.insetsHelper.setStatusBarLightMode(requireActivity(), false)
                        AppSettings.meIsLight = false
                        binding.tvTitle.text = ""
                        binding.tvTitle.textColorResource = R.color.white
                        binding.appbar.backgroundColorResource = R.color.bg_f8
                    }
                    GameDetailActivity.AppBarStateCallback.CollapseState.COLLAPSED -> {
                        WindowUtils.insetsHelper.setStatusBarLightMode(requireActivity(), true)
                        AppSettings.meIsLight = true
                        binding.tvTitle.text = getString(R.string.userCenter)
                        binding.tvTitle.textColorResource = R.color.font_33
                    }

                    // Handled the same way as COLLAPSED, so any partial collapse already shows the
                    // titled, light-mode bar.
                    GameDetailActivity.AppBarStateCallback.CollapseState.INTERMEDIATE -> {
                        WindowUtils.insetsHelper.setStatusBarLightMode(requireActivity(), true)
                        AppSettings.meIsLight = true
                        binding.tvTitle.text = getString(R.string.userCenter)
                        binding.tvTitle.textColorResource = R.color.font_33
                    }

                    else -> {}
                }
            }

        })
    }

    private fun setupFunctionGrid(binding: MeFragmentBinding, nav: ArrayList<Nav>) {
        // Four fixed columns with scrolling turned off in both directions, so the grid lays out
        // all of its items instead of scrolling inside the page.
        binding.rvMeFun.layoutManager = object : GridLayoutManager(requireContext(), 4) {
            override fun canScrollHorizontally(): Boolean = false
            override fun canScrollVertically(): Boolean = false
        }
        binding.rvMeFun.adapter = FunctionAdapter(R.layout.item_frag_me_function, nav)
    }

    private fun setupQuanziGrid(binding: MeFragmentBinding, list: ArrayList<UserCenter.QuanziList>) {
        // An empty list hides the whole circle section, but the adapter is still set so the grid
        // reflects the new data.
        if (list.isEmpty()) {
            binding.llQuanzi.visibility = View.GONE
        } else {
            binding.llQuanzi.visibility = View.VISIBLE
        }
        binding.rvMeQuanzi.layoutManager = object : GridLayoutManager(requireContext(), 4) {
            override fun canScrollHorizontally(): Boolean = false
            override fun canScrollVertically(): Boolean = false
        }
        binding.rvMeQuanzi.adapter = QuanziAdapter(R.layout.item_frag_me_quanzi, list)
    }

    private fun setupGameTabs(lists: ArrayList<UserCenter.Lists>) {
        // BaseQuickAdapter is a RecyclerView adapter, which ViewPager2 accepts directly. There is
        // one page per entry in lists, each inflated from R.layout.recyclerview.
        val pagerAdapter = MyGamePagerAdapter(R.layout.recyclerview, lists)
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = pagerAdapter
        requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        val mediator = TabLayoutMediator(
            tabLayout,
            requireView().findViewById<ViewPager2>(R.id.viewPager)
        ) { tab, position ->
            tab.text = lists[position].name
        }
        // The order matters. The previous mediator is detached, and listeners left by the last
        // load are cleared before the new mediator attaches. attach adds the mediator's own tab
        // listener, which moves the pager when a tab is tapped, so clearing after it would remove
        // that listener. attach also rebuilds the tabs from the adapter, naming each tab from
        // lists[position].name.
        tabMediator?.detach()
        tabLayout.clearOnTabSelectedListeners()
        mediator.attach()
        tabMediator = mediator

        // The listener below is added after a tab is already selected, so it never fires for tab
        // 0. The custom view is set here by hand. When lists is empty there is no tab 0 and this
        // step is skipped.
        tabLayout.getTabAt(0)?.run {
            setCustomView(null)
            val binding = TabTextBinding.inflate(layoutInflater)
            binding.root.text = tabLayout.getTabAt(0)?.text
            setCustomView(binding.root)
        }


        // 监听选中和取消选中
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Each selection gets a freshly inflated TabTextBinding view that carries the tab's
            // current text. Clearing the custom view first makes the tab take the new view.
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.run {
                    val binding = TabTextBinding.inflate(layoutInflater)
                    setCustomView(null)
                    binding.root.text = this.text
                    setCustomView(binding.root)
                }
            }

            // Removing the custom view returns an unselected tab to the default tab view, so only
            // the selected tab uses the custom styling.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.run {
                    setCustomView(null)
                }

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    // ======================== 动态数据绑定 ========================

    private fun fillInfoRow(row: InfoRowBinding, title: String, info: String) {
        // title and info are data-binding variables of the info row layout, which renders them
        // itself.
        row.title = title
        row.info = info
    }

    // ======================== 逻辑处理 ========================
    private fun refreshUserCenter() {
        // All names used unqualified inside this callback (user, config, quanzi, mygame, nav) come
        // from the loaded user-center data.
        UserCenterRepository.loadUserCenter {
                // The answer may come after the user has left and the view is gone.
                if (view == null) return@loadUserCenter
                binding.user = user
                binding.config = config
                binding.quanziIcon = quanzi.icon
                binding.mygameIcon = mygame.icon
                // A blank huiyuan value hides both the VIP and the ad images. When the value is
                // present, both images open the same huiyuan_url page with the superReward title.
                if (config.huiyuan.isBlank()) {
                    binding.ivVip.visibility = View.GONE
                    binding.ivAd.visibility = View.GONE
                } else {
                    binding.ivAd.visibility = View.VISIBLE
                    binding.ivVip.visibility = View.VISIBLE
                }
                binding.ivVip.setOnClickListener {
                    startActivity<BrowserActivity>(
                        IntentKeys.title to getString(R.string.superReward),
                        IntentKeys.url to config.huiyuan_url
                    )
                }

                binding.ivAd.setOnClickListener {
                    startActivity<BrowserActivity>(
                        IntentKeys.title to getString(R.string.superReward),
                        IntentKeys.url to config.huiyuan_url
                    )
                }

                // 用户信息
                binding.info1.apply {
                    fillInfoRow(this, getString(R.string.coupon), user.coupon)
                    root.setOnClickListener { startActivity<MyCouponActivity>() }
                }
                binding.info2.apply {
                    fillInfoRow(this, getString(R.string.pointText), user.point)
                    root.setOnClickListener { startActivity<PointsMallActivity>() }
                }
                binding.info3.apply {
                    // The yuyue row only shows its value; it gets no click handler.
                    fillInfoRow(this, getString(R.string.yuyue), user.yuyue)
                }
                binding.info4.apply {
                    fillInfoRow(this, getString(R.string.ptb), user.coin)
                    root.setOnClickListener {
                        // The recharge link carries uid, the refreshed channel and an md5
                        // signature of uid. The signature must be computed from the same uid
                        // placed in the query.
                        startActivity<BrowserActivity>(
                            IntentKeys.title to getString(R.string.ptbRecharge),
                            IntentKeys.url to "${ServerConfig.server.baseUrl()}/?ct=coin&uid=${AppSettings.uid}&t=${refreshChannel()}&sign=${
                                md5Sign(AppSettings.uid)}"
                        )
                    }
                }

                // 快捷入口
                binding.settingsEntry.setOnClickListener { startActivity<SettingsV3Activity>() }
                binding.noticeEntry.setOnClickListener { startActivity<NoticeActivity>() }

                // 功能区
                setupFunctionGrid(binding, nav)

                // 圈子区
                setupQuanziGrid(binding, quanzi.lists)

                // 游戏Tab
                setupGameTabs(mygame.lists)

                // 用户数据
                binding.userDataEntry.setOnClickListener { startActivity<UserDataActivity>() }

                // The my-game section is visible only while isLoggedIn() is true, and it is
                // checked again on each load.
                if(!isLoggedIn()){
                    binding.llMyGame.visibility = View.GONE
                }else{
                    binding.llMyGame.visibility = View.VISIBLE
                }
                // The app bar is expected to sit in a CoordinatorLayout with an
                // AppBarLayout.Behavior; the casts depend on that layout.
                val params = binding.appbar.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = params.behavior as AppBarLayout.Behavior
                behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback(){
                    // Evaluated on every drag attempt, so a logout blocks dragging the app bar
                    // without another load.
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        return isLoggedIn()
                    }

                })
            }

        // The notice badge icon follows the repository's show flag: VISIBLE when true and GONE
        // when false.
        UserCenterRepository.observeNoticeBadge { show ->
            binding.ivHasNotice.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    // ======================== Inner Adapter ========================
    private inner class MyGamePagerAdapter(layoutResId: Int, lists: ArrayList<UserCenter.Lists>) : BaseQuickAdapter<UserCenter.Lists, BaseViewHolder>(layoutResId, lists) {
        /**
         * Builds one pager page: a SmartRefreshLayout with pull-to-refresh and load-more turned
         * off, holding a vertical game list.
         */
        override fun convert(holder: BaseViewHolder, item: UserCenter.Lists) {
            val refreshLayout = holder.getView<SmartRefreshLayout>(R.id.root)
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(false)
            val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
            // Horizontal scrolling is turned off, so the list only scrolls vertically within its
            // page.
            recyclerView.layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun canScrollHorizontally(): Boolean = false
            }
            // Each page shows its own item.list of games, laid out with item_game_soild rows.
            recyclerView.adapter = GameListAdapter(R.layout.item_game_soild, item.list)
        }
    }

    private inner class QuanziAdapter(layoutResId: Int, beans: ArrayList<UserCenter.QuanziList>) : BaseQuickAdapter<UserCenter.QuanziList, BaseViewHolder>(layoutResId, beans) {
        /**
         * Each circle cell shows the name and loads the icon into ivIcon with Glide. Tapping the
         * cell opens the game detail screen for item.id.
         */
        override fun convert(helper: BaseViewHolder, item: UserCenter.QuanziList) {
            helper.setText(R.id.tvTitle, item.name)
            Glide.with(requireContext()).load(item.icon).into(helper.getView<ImageView>(R.id.ivIcon))
            helper.itemView.setOnClickListener {
                requireContext().startGameDetailActivity(item.id)
            }
        }
    }
}
