/*
 * Hosts each centre screen fragment in a NoticeActivity, or builds MainActivity directly, and
 * reads what a user would see: visible texts in view order and tab titles. Data comes from a
 * server started for each test instance. The checks therefore use waitFor until the expected text
 * appears rather than asserting at once. Holding the server's lock keeps its replies back, which
 * the paging test uses to keep a page request in flight. AppSettings.uid chooses the logged-in or
 * logged-out state for the user centre.
 */
package com.tellerel.core.fragments.v3

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.elvonex.core.beans.Game
import com.elvonex.core.settings.AppSettings
import com.google.android.material.tabs.TabLayout
import com.tellerel.core.MainActivity
import com.tellerel.core.R
import com.tellerel.core.activities.BrowserActivity
import com.tellerel.core.activities.GiftItemActivity
import com.tellerel.core.activities.NoticeActivity
import com.tellerel.core.startServer
import com.tellerel.core.util.md5Sign
import com.tellerel.core.waitFor
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CentreFragmentsTest {

    /**
     * Started when the class is instantiated; JUnit 4 creates one instance per test method, so
     * each test gets its own server, which stop() shuts down.
     */
    private val server = startServer()

    @After
    fun stop() = server.stop()

    private fun host(fragment: Fragment): View {
        // NoticeActivity only serves as a host: the fragment is added over android.R.id.content,
        // and commitNow makes its view exist before host returns.
        val activity = Robolectric.buildActivity(NoticeActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    /**
     * Collects TextView texts depth first in child order and returns nothing for any view that is
     * not shown. Hidden rows and anything under a hidden parent are therefore left out of the
     * compared lists.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> listOf()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    private fun tabs(v: View) = v.findViewById<TabLayout>(R.id.tabLayout).let { t ->
        (0 until t.tabCount).map { t.getTabAt(it)!!.customView?.findViewById<TextView>(R.id.text)?.text ?: t.getTabAt(it)!!.text }.map { it.toString() }
    }

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView at child 0; null means page i is not
     * laid out yet, and waitFor keeps retrying.
     */
    private fun page(pager: ViewPager2, i: Int) = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i)?.itemView

    @Test
    fun rankingsShowATabPerSortAndItsGames() {
        val view = host(GameRankFragment.newInstance(0))
        val pager = view.findViewById<ViewPager2>(R.id.viewpager)
        waitFor { page(pager, 0)?.let { texts(it) } == listOf("剑影江湖", "星海远征", "极速狂飙", "萌宠乐园") }
        assertEquals(listOf("热门榜", "新游榜"), tabs(view))
        pager.currentItem = 1
        waitFor { page(pager, 1)?.let { texts(it).firstOrNull() } == "萌宠乐园" }
        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(1, tabLayout.selectedTabPosition)
        // After switching to tab 1, the unselected first tab's text is expected in this colour.
        assertEquals(Color.parseColor("#888888"), tabLayout.getTabAt(0)!!.view.findViewById<TextView>(R.id.text).currentTextColor)

        // Leaving a screen before its data comes back.
        for (gone in listOf(GameRankFragment.newInstance(1), MeFragment())) {
            host(gone)
            gone.parentFragmentManager.beginTransaction().remove(gone).commitNow()
        }
        // The sleep lets the replies for the removed fragments arrive, and idling the looper runs
        // their callbacks; the test passes if nothing throws once the views are gone.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun giftsPageRefreshAndOpen() {
        val view = host(GiftListFragment.newInstance(0))
        val list = view.findViewById<RecyclerView>(R.id.rvList)
        val names = { (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as Game).name } }
        // The first page holds 10 items.
        waitFor { names().size == 10 }
        synchronized(server) {
            // Reaching the end again while the next page is on its way asks for it only once.
            list.setItemViewCacheSize(0)
            for (i in listOf(10, 0, 10)) {
                list.scrollToPosition(i)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
        }
        // Once the server is released, the second page adds 2 items, for 12.
        waitFor { names().size >= 12 }
        // The sleep and idle give any duplicate request time to land; an exact count of 12 shows
        // the second page was fetched only once.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(12, names().size)
        assertEquals(listOf("极速狂飙 节日礼包", "极速狂飙 月卡礼包"), names().takeLast(2))
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.root)
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly, as a pull gesture would.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        // Refreshing replaces the list with the first page again, back to 10 items.
        waitFor { names().size == 10 }
        list.getChildAt(0).performClick()
        val started = shadowOf(list.context as Activity).nextStartedActivity
        assertEquals(GiftItemActivity::class.java.name, started.component!!.className)
        // The first row's game id g1 is passed on as the gid extra.
        assertEquals("g1", started.getStringExtra("gid"))
    }

    @Test
    fun discoverShowsFiveTabs() {
        val view = host(HomeFindFragment())
        assertEquals(listOf("平台推荐", "游戏资讯", "游戏攻略", "新游评测", "新游试玩"), tabs(view))
    }

    @Test
    fun userCentreLoggedInAndOut() {
        AppSettings.uid = "1001"
        (server.table("users").first { (it as JSONObject)["uid"] == "1001" } as JSONObject)["points"] = 120
        var view = host(MeFragment())
        waitFor { texts(view).contains("120") }
        val rows = listOf(R.id.info1, R.id.info2, R.id.info3, R.id.info4).map { texts(view.findViewById(it)) }
        // Each info row lists its number, then its label, in layout order.
        assertEquals(listOf(listOf("2", "优惠券"), listOf("120", "积分"), listOf("1", "预约"), listOf("35", "平台币")), rows)
        assertEquals(listOf("玩过", "预约"), tabs(view))
        assertTrue(view.findViewById<View>(R.id.ivVip).isShown && view.findViewById<View>(R.id.ivHasNotice).isShown)
        view.findViewById<View>(R.id.info4).performClick()
        val started = shadowOf(view.context as Activity).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, started.component!!.className)
        // The coin row opens the browser with a url built from the uid, the channel and md5Sign of
        // the uid.
        assertTrue(started.getStringExtra("url")!!.endsWith("?ct=coin&uid=1001&t=" + com.tellerel.core.util.channel + "&sign=" + md5Sign("1001")))

        // An empty uid means logged out, and the counters fall back to 0.
        AppSettings.uid = ""
        // Circles are copied out and cleared so the circle section must hide. Putting them back
        // and calling onHiddenChanged(false) then checks that showing the fragment again reloads
        // it.
        val circles = ArrayList(server.table("circles")).also { server.table("circles").clear() }
        val me = MeFragment()
        view = host(me)
        waitFor { texts(view).contains("0") }
        assertFalse(view.findViewById<View>(R.id.llMyGame).isShown || view.findViewById<View>(R.id.ivVip).isShown)
        assertFalse(view.findViewById<View>(R.id.llQuanzi).isShown)
        server.table("circles").addAll(circles)
        me.onHiddenChanged(false)
        waitFor { view.findViewById<View>(R.id.llQuanzi).isShown }
    }

    @Test
    fun mainActivityShowsFourTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf("发现", "排行", "礼包", "我的"), tabs(activity.window.decorView))
    }
}
