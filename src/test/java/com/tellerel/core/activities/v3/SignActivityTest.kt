/*
 * Drives the sign-in calendar screen under Robolectric against a local server started before each
 * test, with uid 1001 as the signed-in user. Each test opens the activity once through the lazily
 * built controller and waits for the day grid adapter. It then clicks cells, the rule text or the
 * sign button, and reads toasts, status labels and the server's user rows. reload() runs pause and
 * resume so that changes made to the users table or to AppSettings between steps are fetched
 * again. The helpers treat day t as adapter position t - 1, so days are counted from 1.
 */
package com.tellerel.core.activities.v3

import android.app.AlertDialog
import android.app.AlertDialog.BUTTON_POSITIVE
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.elvonex.core.dao.UserData
import com.elvonex.core.settings.AppSettings
import com.elvonex.core.settings.IntentKeys
import com.tellerel.core.R
import com.tellerel.core.activities.BrowserActivity
import com.tellerel.core.startServer
import com.tellerel.core.waitFor
import com.tellerel.server.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class SignActivityTest {
    private lateinit var server: StubServer
    /**
     * Captured when the test instance is built; the assumeTrue guards below skip tests whose
     * neighbouring day would fall outside this month.
     */
    private val today = LocalDate.now()

    @Before
    fun start() {
        server = startServer()
        AppSettings.uid = "1001"
    }

    @After
    fun stop() = server.stop()

    /**
     * Lazy, so the activity is only created after start() has set the uid and started the server;
     * setup() carries it through to resumed.
     */
    private val controller by lazy { Robolectric.buildActivity(SignActivity::class.java).setup() }

    /**
     * The grid is bound asynchronously once the server answers, so open() waits for the first
     * adapter.
     */
    private fun open() = controller.get().also { a -> waitFor { a.days().adapter != null } }

    /** Resumes again and waits until the reload has bound a new grid. */
    private fun reload() = controller.get().also { a ->
        val old = a.days().adapter
        controller.pause().resume()
        // Compares by identity: the reload must bind a fresh adapter, so an unchanged reference
        // means the reply has not arrived yet.
        waitFor { a.days().adapter !== old }
    }

    private fun SignActivity.days() = findViewById<RecyclerView>(R.id.rvDays)

    private fun SignActivity.cell(t: Int): View {
        // Scrolling first and idling the main looper lets the RecyclerView lay out the target row;
        // without this, an off-screen day has no view holder and the !! throws.
        days().scrollToPosition(t - 1)
        shadowOf(mainLooper).idle()
        return days().findViewHolderForAdapterPosition(t - 1)!!.itemView
    }

    private fun SignActivity.status(t: Int) = cell(t).findViewById<TextView>(R.id.tvStatus).text.toString()

    private fun toast(act: () -> Unit): String {
        // Clears the recorded toast so that one left over from an earlier step cannot satisfy the
        // wait.
        ShadowToast.reset()
        act()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Clicks the positive button of the latest dialog, then drains the main looper so the click's
     * handler has run before the caller checks.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Tests write into the returned row and expect the server's next reply to reflect it.
     */
    private fun user(uid: String) = server.table("users").map { it as JSONObject }.first { it["uid"] == uid }

    @Test
    fun gridAndSigning() {
        val a = open()
        // One cell per day of the current month, e.g. 30 cells in April.
        assertEquals(today.lengthOfMonth(), a.days().adapter!!.itemCount)
        assertEquals(Color.parseColor("#F87706"), a.cell(today.dayOfMonth).backgroundTintList!!.defaultColor)
        assertEquals(a.getString(R.string.notCheckIn), a.status(today.dayOfMonth))

        // The rule text opens a dialog, and confirming it signs today in.
        a.findViewById<View>(R.id.tvSignRule).performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals("签到成功，获得 10 积分", toast { confirm() })
        waitFor { a.status(today.dayOfMonth) == a.getString(R.string.checkIn) }
        assertEquals("10", a.findViewById<TextView>(R.id.tvPoint).text)
        assertEquals("今天已经签到过了", toast { a.findViewById<View>(R.id.tvSign).performClick() })
        // Once signed, both the sign button and today's cell only answer with a toast; the cell's
        // toast is the same checkIn text shown as its status.
        assertEquals(a.getString(R.string.checkIn), toast { a.cell(today.dayOfMonth).performClick() })
    }

    @Test
    fun pastUnsignedDay() {
        // Day 1 has no earlier day in the month, so the test is skipped then.
        assumeTrue(today.dayOfMonth > 1)
        val past = today.dayOfMonth - 1
        user("1001")["bu_num"] = 0
        var a = open()
        // With a reissue count of 0, the past cell refuses at once, without a dialog.
        assertEquals(a.getString(R.string.haveNoReissueNum), toast { a.cell(past).performClick() })

        user("1001")["bu_num"] = 1
        a = reload()
        a.cell(past).performClick()
        assertEquals(a.getString(R.string.reissueSuccess), toast { confirm() })
        waitFor { a.status(past) == a.getString(R.string.checkIn) }
        // The confirmed reissue spends the single count: 1 becomes 0.
        assertEquals(0, user("1001")["bu_num"])

        // For user 1002 the same past day is still unsigned, and confirming starts BrowserActivity
        // with this user's token in the url instead of reissuing.
        AppSettings.uid = "1002"
        UserData.token = "t1002"
        a = reload()
        assertEquals(a.getString(R.string.notCheckIn), a.status(past))
        a.cell(past).performClick()
        confirm()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra(IntentKeys.url)!!.contains("token=t1002"))
    }

    @Test
    fun futureDay() {
        // Skipped on the month's last day, when day + 1 is not in the grid.
        assumeTrue(today.dayOfMonth < today.lengthOfMonth())
        val a = open()
        assertEquals(a.getString(R.string.timeNotUp), toast { a.cell(today.dayOfMonth + 1).performClick() })
    }
}
