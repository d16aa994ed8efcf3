/*
 * Shows and edits the download preferences kept in AppSettings. onCreate inflates the layout and
 * then calls bindSettings. bindSettings fills two switches, a count label and a folder label from
 * AppSettings, and wires their listeners. The switch listeners write each toggle straight back to
 * AppSettings. Tapping the count row opens a number dialog, and its positive button changes the
 * label and AppSettings only when the entry is between 1 and 5.
 */
package com.tellerel.core.activities.settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.R
import com.tellerel.core.activities.BaseActivity
import com.tellerel.core.util.showToast

class DownloadSettingsActivity : BaseActivity() {

    private fun bindSettings() {
        val netSwitch: Switch = findViewById(R.id.select_net)
        netSwitch.setChecked(AppSettings.selectNetwork)
        val deleteSwitch: Switch = findViewById(R.id.select_delete)
        deleteSwitch.setChecked(AppSettings.selectDeleteFile)

        // The switch states are set before the listeners are attached, so loading the saved values
        // does not fire a write back to AppSettings.
        netSwitch.setOnCheckedChangeListener(DownloadNetSwitchListener)
        deleteSwitch.setOnCheckedChangeListener(DownloadDeleteSwitchListener)

        val countText: TextView = findViewById(R.id.select_download_count)
        // The dialog uses the same giftNum format, so the label reads the same at start and after
        // an edit.
        countText.setText(String.format(getString(R.string.giftNum), AppSettings.selectDownloadNumber.toString()))
        findViewById<RelativeLayout>(R.id.select_download_count_root).setOnClickListener { showCountInputDialog() }

        val dirText: TextView = findViewById(R.id.select_download_dir)
        // The label shows downloadDir only from index 19 onward; the stored value keeps the full
        // path.
        dirText.setText(AppSettings.downloadDir.substring(19))
    }

    /**
     * A new EditText is built on every call, so an earlier entry is never carried over. A failed
     * check shows a toast and returns from the lambda without saving anything.
     */
    private fun showCountInputDialog() {
        val editText = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_NORMAL
        }
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.pleaseInputDownloadNum))
            .setView(editText)
            .setPositiveButton(getString(R.string.sure)) { _, _ ->
                val raw = editText.text.toString()
                // Blank input is rejected here with its own message, before the number is read.
                if (raw.trim().isEmpty()) {
                    getString(R.string.numberIsNotEmpty).showToast()
                    return@setPositiveButton
                }
                // Trims every character up to and including a space, the same rule as Java's
                // String.trim.
                // Digits past the int range count as too large.
                val value = raw.trim { it <= ' ' }.toIntOrNull() ?: Int.MAX_VALUE
                // Negative entries such as "-3" parse without error and are refused here, and so
                // is 0.
                if (value < 1) {
                    getString(R.string.numberMustBePositiveInteger).showToast()
                    return@setPositiveButton
                }
                // Worked example: "7" parses to 7 and is refused here. Text that does not parse is
                // also refused here, because it became Int.MAX_VALUE. "3" passes both checks.
                if (value > 5) {
                    getString(R.string.numberNotMoreThanFive).showToast()
                    return@setPositiveButton
                }
                // The label and the stored value change only after both checks pass, so they stay
                // in step.
                findViewById<TextView>(R.id.select_download_count)
                    .setText(String.format(getString(R.string.giftNum), value.toString()))
                AppSettings.selectDownloadNumber = value
                getString(R.string.restartingAppToSave).showToast()
            }
            .setNegativeButton(getString(R.string.cancel), DownloadCancelListener)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_settings)
        bindSettings()
    }

    /**
     * Does nothing, so cancelling only closes the dialog and leaves AppSettings unchanged.
     */
    private object DownloadCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    /**
     * This is a stateless singleton, so one instance serves every instance of the activity. It
     * saves each toggle at once, with no confirm step.
     */
    private object DownloadNetSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppSettings.selectNetwork = isChecked
        }
    }

    private object DownloadDeleteSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppSettings.selectDeleteFile = isChecked
        }
    }
}
