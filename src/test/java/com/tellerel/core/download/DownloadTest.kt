/*
 * Checks the APK download flow built on OkDownload. AnimButtonState moves an
 * AnimDownloadProgressButton through start, pause, resume and install, and DownloadAdapter lists
 * and removes finished tasks. Tasks are looked up by URL in the OkDownload singleton, which
 * outlives each test, so the manager test clears it before counting. A hand-written loopback
 * socket serves a cut first response, to check that resuming still ends with a file equal to the
 * server's bytes.
 */
package com.tellerel.core.download

import android.widget.FrameLayout
import com.elvonex.core.settings.AppSettings
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadTask
import com.tellerel.core.MyApplication
import com.tellerel.core.R
import com.tellerel.core.startServer
import com.tellerel.core.uis.AnimDownloadProgressButton
import com.tellerel.core.waitFor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val app = MyApplication.instance

    /**
     * Starts a download with a throwaway button and blocks until OkDownload marks the task FINISH,
     * then returns the task kept under that url.
     */
    private fun finished(url: String): DownloadTask {
        AnimButtonState().startDownload(app, url, "list.apk", null, AnimDownloadProgressButton(app))
        val task = OkDownload.getInstance().getTask(url)!!
        waitFor { task.progress.status == Progress.FINISH }
        return task
    }

    @Test
    fun buttonDownloadsPausesResumesAndOffersInstall() {
        val server = startServer()
        val url = server.url + "/apk"
        val button = AnimDownloadProgressButton(app)
        val state = AnimButtonState()
        // With no task yet for url, checkState leaves the button on the install text.
        state.checkState(url, button)
        assertEquals(app.getString(R.string.install), button.currentText)
        // while the test holds the server's lock, it answers nothing: the task stays loading
        val task = synchronized(server) {
            state.startDownload(app, url, "button.apk", null, button)
            val task = OkDownload.getInstance().getTask(url)!!
            waitFor { task.progress.status == Progress.LOADING }
            // A second startDownload on a loading task pauses it, as the PAUSE assertion shows.
            state.startDownload(app, url, "button.apk", null, button)
            assertEquals(Progress.PAUSE, task.progress.status)
            task
        }
        // The button updates asynchronously, so the resume label is waited for once the lock is
        // released.
        waitFor { button.currentText == app.getString(R.string.resume) }
        // A third call resumes, and the finished file must then match the server's apk byte for
        // byte.
        state.startDownload(app, url, "button.apk", null, button)
        waitFor { button.state == AnimDownloadProgressButton.STATE_INSTALL }
        assertEquals(app.getString(R.string.install), button.currentText)
        val apk = server.db["apk"] as ByteArray
        assertArrayEquals(apk, File(task.progress.filePath!!).readBytes())

        // a socket that answers like the server but cuts its first answer at half the announced length
        val cutter = ServerSocket(0, 0, InetAddress.getLoopbackAddress())
        thread {
            // The second connection sends the full body with a 200 whatever the request asks for.
            // With a 1000-byte apk, the first answer carries 500 bytes and the second carries
            // 1000, and the final file must still equal apk.
            for (sent in listOf(apk.size / 2, apk.size)) cutter.accept().use { socket ->
                socket.getInputStream().bufferedReader().run { while (readLine().isNotEmpty()) Unit }
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: ${apk.size}\r\n\r\n".toByteArray() + apk.copyOf(sent))
            }
        }
        val cut = "http://127.0.0.1:${cutter.localPort}/apk"
        val cutButton = AnimDownloadProgressButton(app)
        state.startDownload(app, cut, "cut.apk", null, cutButton)
        // The short body ends the first attempt, and the button falling back to the resume label
        // is the sign of that.
        waitFor { cutButton.currentText == app.getString(R.string.resume) }
        state.startDownload(app, cut, "cut.apk", null, cutButton)
        waitFor { cutButton.state == AnimDownloadProgressButton.STATE_INSTALL }
        assertArrayEquals(apk, File(OkDownload.getInstance().getTask(cut)!!.progress.filePath!!).readBytes())
    }

    @Test
    fun managerListsInstallsAndRemovesWithOrWithoutTheFile() {
        OkDownload.getInstance().removeAll(true)
        val url = startServer().url + "/apk"
        val task = finished(url)
        val adapter = DownloadAdapter(app)
        // Each updateData switches the filter, and itemCount is read right after, giving the
        // counts for all, in progress and finished.
        val counts = listOf(DownloadAdapter.TYPE_ALL, DownloadAdapter.TYPE_ING, DownloadAdapter.TYPE_FINISH)
            .map { adapter.updateData(it); adapter.itemCount }
        // The single finished task counts under all and finished, but not under in progress.
        assertEquals(listOf(1, 0, 1), counts)
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(holder, 0)
        // Allows the install click to produce the package installer intent under Robolectric.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        holder.download.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("android.intent.action.INSTALL_PACKAGE", started.action)

        // With selectDeleteFile off, removing the row keeps the downloaded file on disk.
        AppSettings.selectDeleteFile = false
        holder.remove.performClick()
        assertEquals(0, adapter.itemCount)
        assertTrue(File(task.progress.filePath!!).exists())

        AppSettings.selectDeleteFile = true
        // Downloads the same url again so there is a row to remove; the check below expects the
        // new download to use the path held by the first task.
        finished(url)
        adapter.updateData(DownloadAdapter.TYPE_FINISH)
        // Rebinding the old holder to position 0 attaches its buttons to the new row.
        adapter.onBindViewHolder(holder, 0)
        holder.remove.performClick()
        assertFalse(File(task.progress.filePath!!).exists())
    }
}
