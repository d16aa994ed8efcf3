package com.tellerel.core

import android.os.Looper
import com.elvonex.core.net.Api
import com.tellerel.server.StubServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Starts a fresh server stand-in on 127.0.0.1 and points Api.baseUrl at it. */
fun startServer(): StubServer = StubServer().start().also { Api.baseUrl = it.url }

/** Idles the main looper until [done] holds, for at most [millis]. */
fun waitFor(millis: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
