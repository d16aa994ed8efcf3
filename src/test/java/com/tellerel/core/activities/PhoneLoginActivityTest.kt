/*
 * Drives PhoneLoginActivity against the local test server. One test logs in with an existing
 * number, one registers a new number, one checks the agreement refusal and the wrong-code refusal,
 * and one uses QQ login. The helpers idle the main looper until a condition holds rather than
 * waiting a fixed time.
 */
package com.tellerel.core.activities

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.isVisible
import com.alibaba.fastjson.JSONObject
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.R
import com.tellerel.core.startServer
import com.tellerel.core.waitFor
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhoneLoginActivityTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own server and activity.
     * The server starts first, so Api.baseUrl already points at it when setup() lets the activity
     * send requests.
     */
    private val server = startServer()
    private val controller = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup()
    private val activity = controller.get()
    private fun <T : View> v(id: Int): T = activity.findViewById(id)
    private val phone get() = v<EditText>(R.id.etPhone)
    private val code get() = v<EditText>(R.id.etCode)

    @After
    fun end() {
        controller.destroy()
        server.stop()
    }

    /** Asks for a code for [number] and enters the code the server "sent"; [tick]s the agreement box. */
    private fun enterCode(number: String, tick: Boolean = true): String {
        val getCode = v<TextView>(R.id.tvGetCode)
        phone.setText(number)
        getCode.performClick()
        waitFor { getCode.text == "59S" }
        assertFalse(getCode.isClickable || phone.isFocusable)
        // The code is taken as the text after the first space of the server's latest log line.
        code.setText(server.log.last().substringAfter(' '))
        v<CheckBox>(R.id.cbloginphone).isChecked = tick
        return code.text.toString()
    }

    private fun login() {
        v<TextView>(R.id.btLogin).performClick()
        waitFor { activity.isFinishing }
    }

    @Test
    fun loginWithSmsCode() {
        val codes = v<Spinner>(R.id.spPhoneCode)
        // Waits until the spinner holds one entry per row of the server's phoneCodes table.
        waitFor { codes.adapter?.count == server.table("phoneCodes").size }
        enterCode("13800000001")
        assertFalse(v<View>(R.id.group).isVisible)
        login()
        assertEquals("1001", AppSettings.uid)
    }

    @Test
    fun newNumberRegisters() {
        enterCode("13900000009")
        // For a number absent from the users table, group is shown and a password is filled in
        // before logging in.
        assertTrue(v<View>(R.id.group).isVisible)
        v<EditText>(R.id.etPassword).setText("abc123")
        login()
        // Exactly one users row must hold the new phone, and its uid must be the one saved
        // locally.
        val user = server.table("users").map { it as JSONObject }.single { it["phone"] == "13900000009" }
        assertEquals(user["uid"], AppSettings.uid)
    }

    @Test
    fun refusals() {
        val sms = enterCode("13800000001", tick = false)
        v<TextView>(R.id.btLogin).performClick()
        assertEquals(activity.getString(R.string.pleasecheck), ShadowToast.getTextOfLatestToast())
        // Sleeps and then idles, so any delayed work posted by the click has run before checking
        // that the activity stayed open.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        v<CheckBox>(R.id.cbloginphone).isChecked = true
        assertTrue(AppSettings.loginbox)
        // Prefixing "0" makes the code one character longer, so it can never match the code that
        // was sent.
        code.setText("0$sms")
        v<TextView>(R.id.btLogin).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals("", AppSettings.uid)
    }

    @Test
    fun qqLogin() {
        v<TextView>(R.id.tvQQLogin).performClick()
        waitFor { activity.isFinishing }
        assertTrue(AppSettings.uid.isNotEmpty())
    }
}
