/*
 * Exercises the helpers in com.tellerel.core.util against a LoginActivity that is built lazily on
 * first use. The tests cover hashing and signing, phone checks, QR bitmaps, the login gate,
 * channel detection from the clipboard, and APK install with its database record. Two dialogs are
 * also covered: a picker list and an image viewer. Only the channel test starts a local server,
 * for its fallback path. Global state in AppSettings, the clipboard and LitePal is set inside each
 * test before the call it checks.
 */
package com.tellerel.core.util

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.entity.node.BaseNode
import com.elvonex.core.beans.Game
import com.elvonex.core.settings.AppSettings
import com.lzy.okgo.model.Progress
import com.lzy.okserver.download.DownloadTask
import com.tellerel.core.R
import com.tellerel.core.activities.LoginActivity
import com.tellerel.core.startServer
import com.tellerel.core.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    /**
     * Lazy, so tests that never touch the activity do not build it.
     */
    private val activity by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }

    @Test fun md5SignAndPhone() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5("abc"))
        // md5Sign hashes the joined arguments, then the value refreshChannel returns, then a fixed
        // salt: md5Sign("a", "b") equals md5 of "ab" + t + salt.
        val t = refreshChannel()
        assertEquals(md5("ab" + t + "SIGN_SALT_PLACEHOLDER"), md5Sign("a", "b"))
        // Exactly 11 digits pass, while 10 or 12 fail.
        assertTrue(isValidPhone("13800000001"))
        assertFalse(isValidPhone("1380000000"))
        assertFalse(isValidPhone("138000000012"))
    }

    @Test fun qrCodesAreBlackOnWhite() {
        for (qr in listOf("abc".createQRCodeBitmap()!!, createQRCodeBitmapFromUrl("http://a.cn/x")!!)) {
            val px = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
            // Every pixel is pure black or pure white, and both colours occur.
            assertEquals(setOf(Color.BLACK, Color.WHITE), px.toSet())
        }
        // An empty url gives null instead of a bitmap.
        assertNull(createQRCodeBitmapFromUrl(""))
    }

    @Test fun loginGate() {
        AppSettings.uid = ""
        assertFalse(activity.startLogin())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        AppSettings.uid = "1001"
        assertTrue(activity.startLogin())
    }

    @Test fun channelFromClipboardElseServer() {
        startServer()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        AppSettings.sub = "0"
        // Text of the form coid_42 sets sub to the part after the prefix, 42, synchronously.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "coid_42"))
        activity.getChannel("coid")
        assertEquals("42", AppSettings.sub)
        AppSettings.sub = "0"
        // Without the prefix, sub is set later from the server's answer, hence the waitFor.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello"))
        activity.getChannel("coid")
        waitFor { AppSettings.sub == "18" }
    }

    @Test fun installStartsAndRecordsTheGame() {
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // A saved row with the same package name and an old url checks that install updates that
        // record: exactly one row, carrying the new url, may remain.
        Game().apply { packageName = "com.tellerel.core"; aurl = "old" }.save()
        val progress = Progress().apply {
            // Points at an APK expected on disk under target, and status FINISH makes the task
            // count as complete.
            filePath = File("target/app-resources.apk").absolutePath; url = "http://h.cn/a.apk"; status = Progress.FINISH
        }
        activity.appInstall(DownloadTask(progress))
        assertEquals("android.intent.action.INSTALL_PACKAGE", shadowOf(activity).nextStartedActivity.action)
        val rows = LitePal.where("packageName = ?", "com.tellerel.core").find(Game::class.java)
        assertEquals(listOf("http://h.cn/a.apk"), rows.map { it.aurl })
    }

    @Test fun listWindowReportsTheClickAndCloses() {
        var picked = -1
        activity.showListWindow(arrayListOf(node("甲"), node("乙"))) { picked = it }
        val dialog = ShadowDialog.getLatestDialog()
        // Idling 100 ms lets the dialog's RecyclerView lay out its rows before child 1 is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val item = dialog.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1) as TextView
        assertEquals("乙", item.text)
        item.performClick()
        // The callback gets the clicked index, 1 for the second node, and the dialog is dismissed.
        assertEquals(1, picked)
        assertFalse(dialog.isShowing)
    }

    @Test fun viewerOpensOnThePageAndLoadingShows() {
        activity.reviewImages(arrayListOf("a.png", "b.png", "c.png"), 2)
        val content = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)
        // The pager sits two levels below the dialog's content view.
        val pager = (content.getChildAt(0) as ViewGroup).getChildAt(0) as ViewPager2
        assertEquals(2, pager.currentItem)
        assertTrue(activity.loading().isShowing)
    }

    /**
     * A BaseNode with no children whose toString gives the text the list shows for it.
     */
    private fun node(text: String) = object : BaseNode() {
        override val childNode: MutableList<BaseNode>? = null
        override fun toString() = text
    }
}
