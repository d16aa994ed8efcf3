/*
 * Shared switch listener copying every checked-state change into AppSettings.receiveNotice,
 * ignoring which button fired it.
 */
package com.tellerel.core.activities.settings

import android.widget.CompoundButton
import com.elvonex.core.settings.AppSettings

val ReceiveNoticeListener = object : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppSettings.receiveNotice = isChecked
    }
}
