/*
 * Exercises ShareActivity end to end against the test server. The share button is hidden with the
 * default app ids and visible once qqAppId and wxAppId are both set. The invite code cells,
 * copying, the rules dialog, the share board and saving the QR code are then checked in turn.
 */
package com.tellerel.core.activities

import android.content.ClipboardManager
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.MyApplication
import com.tellerel.core.R
import com.tellerel.core.startServer
import com.tellerel.core.waitFor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {

    @Test
    fun invite() {
        val server = startServer()
        AppSettings.uid = "1001"
        // The rules link answers before the share data has come back.
        val noIds = synchronized(server) { Robolectric.buildActivity(ShareActivity::class.java).setup().get()
            .also { it.findViewById<View>(R.id.tvShareRules).performClick() } }
        // This first activity was set up, and its rules link clicked, while the server's lock was
        // held; with the default ids its share button is GONE.
        assertEquals(View.GONE, noIds.findViewById<View>(R.id.btShare).visibility)
        MyApplication.holder.qqAppId = "q"
        MyApplication.holder.wxAppId = "w"
        try {
            val activity = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
            val cells = activity.findViewById<RecyclerView>(R.id.rvCode)
            waitFor { cells.adapter != null }
            val code = server.table("users").getJSONObject(0).getString("invite_code")
            // There is one cell per invite code character, so the item count equals the length of
            // the code.
            assertEquals(code.length, cells.adapter!!.itemCount)

            activity.findViewById<View>(R.id.tvCopy).performClick()
            val clipboard = activity.getSystemService(ClipboardManager::class.java)
            assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text)

            activity.findViewById<View>(R.id.tvShareRules).performClick()
            // The rules dialog's message is the shareNote value from the server's data.
            assertEquals(server.db.getString("shareNote"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

            val share = activity.findViewById<View>(R.id.btShare)
            assertEquals(View.VISIBLE, share.visibility)
            share.performClick()
            val board = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(board.isShowing)
            assertEquals(activity.getString(R.string.shareGame), shadowOf(board).title)

            // A long press on the QR code inserts an image into MediaStore's external images and
            // shows the saveSuccess toast.
            activity.findViewById<View>(R.id.ivQrcode).performLongClick()
            val saved = shadowOf(activity.contentResolver).insertStatements
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.last().uri)
            assertEquals(activity.getString(R.string.saveSuccess), ShadowToast.getTextOfLatestToast())
        } finally {
            // Restores both ids and stops the server even when an assertion fails, so later tests
            // see the defaults again.
            MyApplication.holder.qqAppId = "QQ_APP_ID_PLACEHOLDER"
            MyApplication.holder.wxAppId = "WX_APP_ID_PLACEHOLDER"
            server.stop()
        }
    }
}
