/*
 * Covers the settings screens against the test server: the hub's six rows and where each one
 * leads, the update check, the standard screen's switch, cache row and language picker, the three
 * notice switches, and the download screen's switches and count dialog. The helpers idle the main
 * looper after opening a screen and after confirming a dialog, so posted work has finished before
 * the assertions run.
 */
package com.tellerel.core.activities.settings

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import com.elvonex.core.requests.AppRequest
import com.elvonex.core.settings.AppSettings
import com.elvonex.core.settings.GlobalConsts
import com.tellerel.core.MyApplication
import com.tellerel.core.R
import com.tellerel.core.activities.AboutActivity
import com.tellerel.core.activities.BrowserActivity
import com.tellerel.core.startServer
import com.tellerel.core.waitFor
import com.tellerel.server.StubServer
import java.io.File
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog as dialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private lateinit var server: StubServer

    @Before fun setUp() { server = startServer() }

    @After fun tearDown() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun text(id: Int, vararg args: Any) = MyApplication.instance.getString(id, *args)
    /**
     * Idles after setup, so work the activity posts while starting has run before the caller looks
     * at it.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get().also { idle() }
    private fun Activity.text(row: Int, id: Int) = findViewById<View>(row).findViewById<TextView>(id).text.toString()
    private fun Activity.switch(row: Int) = findViewById<View>(row).findViewById<Switch>(R.id.sw1)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Presses the positive button of the latest dialog, then idles so its action completes.
     */
    private fun sure() = dialog().getButton(BUTTON_POSITIVE).performClick().also { idle() }

    @Test fun hubShowsSixRowsAndOpensEach() {
        val hub = open(SettingsV3Activity::class.java)
        // vUpdate comes first and vPact last because peekNextStartedActivity shows the most
        // recently started intent. No screen may have started yet when vUpdate is checked, and the
        // intent taken after the loop is the privacy policy's.
        for ((row, title, screen) in listOf(Triple(R.id.vUpdate, R.string.versionUpdate, null),
                Triple(R.id.vStandard, R.string.normalSetting, StandardSettingsActivity::class.java),
                Triple(R.id.vNotice, R.string.noticeSetting, NoticeSettingsActivity::class.java),
                Triple(R.id.vDownload, R.string.downloadAndInstall, DownloadSettingsActivity::class.java),
                Triple(R.id.vAbout, R.string.aboutUs, AboutActivity::class.java),
                Triple(R.id.vPact, R.string.privacyPolicy, BrowserActivity::class.java))) {
            assertEquals(text(title), hub.text(row, R.id.tvTitle))
            hub.click(row)
            assertEquals(screen?.name, shadowOf(hub).peekNextStartedActivity()?.component?.className)
        }
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        // The browser opened from that intent must load GlobalConsts.privacyPolicyUrl and show the
        // privacyPolicy title.
        assertEquals(GlobalConsts.privacyPolicyUrl, shadowOf(browser.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(text(R.string.privacyPolicy), browser.text(android.R.id.content, R.id.tvTitle))
    }

    @Test fun updateOffersOnlyANewerVersion() {
        val hub = open(SettingsV3Activity::class.java)
        hub.click(R.id.vUpdate)
        waitFor { toast() != null }
        // The server's default version is not newer, so only the isNewestVersion toast appears and
        // no dialog opens.
        assertEquals(text(R.string.isNewestVersion) to null, toast() to dialog())
        // The test relies on code 2 exceeding the installed versionCode, so the second check opens
        // the dialog and its title carries the name "1.1".
        server.db.getJSONObject("version").fluentPut("code", 2).fluentPut("name", "1.1")
        hub.click(R.id.vUpdate)
        waitFor { dialog() != null }
        assertEquals(text(R.string.newVersion, "1.1"), shadowOf(dialog()).title)
    }

    @Test fun standardSavesSwitchClearsCacheAndPicksLanguage() {
        AppRequest.loadConfig()
        // Waits for the loaded config to change languageConfig from its default "0", so the screen
        // opens with the server's config.
        waitFor { AppSettings.languageConfig != "0" }
        val dir = MyApplication.instance.getExternalFilesDir("")!!
        // The file goes into the external files directory, which the cache row measures and
        // clears; 1500 bytes are formatted as "1.50 kB".
        File(dir, "cache.bin").writeBytes(ByteArray(1500))
        val screen = open(StandardSettingsActivity::class.java)
        screen.switch(R.id.vAutoUpdate).performClick()
        assertEquals(false, AppSettings.autoUpdate)

        assertEquals("1.50 kB", screen.text(R.id.vCache, R.id.cacheSize))
        screen.click(R.id.vCache)
        idle()
        assertEquals("0 B" to 0, screen.text(R.id.vCache, R.id.cacheSize) to dir.list()!!.size)

        val spinner = screen.findViewById<Spinner>(R.id.spLanguage)
        assertEquals(listOf("简体中文", "English", "繁體中文"), (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() })
        // Opening the screen and showing its initial language asks for no confirmation; only the
        // change to index 2 does.
        assertEquals(null, dialog())
        spinner.setSelection(2)
        idle()
        sure()
        // Confirming stores "2" and switches the app locale to traditional Chinese, matching
        // LanguageUtils' mapping of "2".
        assertEquals("2" to Locale.TRADITIONAL_CHINESE, AppSettings.language to MyApplication.instance.resources.configuration.locales[0])
    }

    @Test fun noticeSwitchesShowAndSave() {
        // Sets giftNotice so that at least one row starts checked and its click must turn a
        // setting off.
        AppSettings.giftNotice = true
        val screen = open(NoticeSettingsActivity::class.java)
        for ((row, title, setting) in listOf(Triple(R.id.vGameNotice, R.string.gameNotice, AppSettings::gameNotice),
                Triple(R.id.vGiftNotice, R.string.giftNotice, AppSettings::giftNotice),
                Triple(R.id.vSignNotice, R.string.signNotice, AppSettings::signNotice))) {
            val before = setting.get()
            assertEquals(text(title) to before, screen.text(row, R.id.title) to screen.switch(row).isChecked)
            screen.switch(row).performClick()
            assertEquals(!before, setting.get())
        }
    }

    @Test fun downloadSwitchesAndCountFromOneToFive() {
        val screen = open(DownloadSettingsActivity::class.java)
        screen.click(R.id.select_net)
        screen.click(R.id.select_delete)
        assertEquals(true to true, AppSettings.selectNetwork to AppSettings.selectDeleteFile)
        // The first entry, "3", is accepted and saved. Each later entry is refused with its own
        // toast, so the stored count and the label both stay at 3. "99999999999" is beyond the Int
        // range yet still gets the not-more-than-five message.
        for ((count, said) in listOf("3" to R.string.restartingAppToSave, "" to R.string.numberIsNotEmpty,
                "0" to R.string.numberMustBePositiveInteger, "6" to R.string.numberNotMoreThanFive,
                "99999999999" to R.string.numberNotMoreThanFive)) {
            screen.click(R.id.select_download_count_root)
            (shadowOf(dialog()).view as EditText).setText(count)
            sure()
            assertEquals(text(said), toast())
            assertEquals(3 to text(R.string.giftNum, "3"), AppSettings.selectDownloadNumber to screen.text(android.R.id.content, R.id.select_download_count))
        }
    }
}
