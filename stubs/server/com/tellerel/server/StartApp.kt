// Start command (README "Start"): runs the app under Robolectric with this server stand-in, starts
// MainActivity or the activity named by -Dactivity=..., and prints the texts on its screen.
package com.tellerel.server

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvonex.core.net.Api
import com.elvonex.core.requests.AppRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = StubServer().start()
        Api.baseUrl = server.url
        // The application asked for its config before the stand-in ran: ask again.
        AppRequest.loadConfig()
        settle()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(System.getProperty("activity") ?: "com.tellerel.core.MainActivity") as Class<Activity>
        val activity = Robolectric.buildActivity(cls).setup().get()
        settle()
        println("== ${cls.name}")
        texts(activity.window.decorView).forEach { println(it) }
        server.stop()
    }

    /** Lets the requests answer for two seconds. */
    private fun settle() = repeat(100) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> listOf()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }
}
