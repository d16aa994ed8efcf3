/*
 * Checks AppSettings under Robolectric. The first test reads the default of each setting, then
 * writes three settings and reads them back. The second test drives AutoUpdateListener through a
 * real CheckBox.
 */
package com.elvonex.core.settings

import android.widget.CheckBox
import com.tellerel.core.MyApplication
import com.tellerel.core.activities.settings.AutoUpdateListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    @Test
    fun defaultsAndWrittenValuesReadBack() {
        assertEquals(1, AppSettings.selectDownloadNumber)
        assertEquals("", AppSettings.uid)
        assertEquals(65415, AppSettings.config)
        assertEquals("0", AppSettings.languageConfig)
        assertFalse(AppSettings.selectNetwork)
        // The default download directory is the app's external files directory for
        // FileDirs.downloadType.
        assertEquals(MyApplication.instance.getExternalFilesDir(FileDirs.downloadType)?.path, AppSettings.downloadDir)

        AppSettings.selectDownloadNumber = 3
        AppSettings.uid = "42"
        AppSettings.selectNetwork = true
        assertEquals(3, AppSettings.selectDownloadNumber)
        assertEquals("42", AppSettings.uid)
        assertEquals(true, AppSettings.selectNetwork)
    }

    @Test
    fun settingsListenerWritesItsSwitch() {
        val box = CheckBox(MyApplication.instance).apply { setOnCheckedChangeListener(AutoUpdateListener) }
        // The box is toggled on and then off, so autoUpdate ends false only if the listener writes
        // each new checked state.
        box.isChecked = true
        box.isChecked = false
        assertFalse(AppSettings.autoUpdate)
    }
}
