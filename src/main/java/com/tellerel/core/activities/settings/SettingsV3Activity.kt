/*
 * Builds the top settings menu of six rows. Each row gets an icon and a title, and each opens
 * another screen or runs an update action when tapped. onCreate sets binding first and then calls
 * bindMenuItems, which also starts a version check. Navigation uses Anko's startActivity, which
 * turns any given pairs into intent extras.
 */
package com.tellerel.core.activities.settings

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.elvonex.core.settings.GlobalConsts
import com.elvonex.core.settings.IntentKeys
import com.tellerel.core.R
import com.tellerel.core.activities.AboutActivity
import com.tellerel.core.activities.BaseActivity
import com.tellerel.core.activities.BrowserActivity
import com.tellerel.core.databinding.SettingItemBinding
import com.tellerel.core.databinding.SettingsV3Binding
import org.jetbrains.anko.startActivity
import com.tellerel.core.util.UpdateChecker

class SettingsV3Activity : BaseActivity() {
    private lateinit var binding: SettingsV3Binding

    private fun bindMenuItems() {
        // This runs each time the screen is created, and the empty lambda means nothing here
        // reacts to the result.
        UpdateChecker().checkNewVersion(this) { }
        bindItem(binding.vStandard, R.drawable.ic_settings_standard, getString(R.string.normalSetting))
        binding.vStandard.root.setOnClickListener { startActivity<StandardSettingsActivity>() }

        bindItem(binding.vNotice, R.drawable.ic_settings_notice, getString(R.string.noticeSetting))
        binding.vNotice.root.setOnClickListener { startActivity<NoticeSettingsActivity>() }

        bindItem(binding.vDownload, R.drawable.ic_settings_download, getString(R.string.downloadAndInstall))
        binding.vDownload.root.setOnClickListener { startActivity<DownloadSettingsActivity>() }

        bindItem(binding.vPact, R.drawable.ic_settings_privacy, getString(R.string.privacyPolicy))
        // The URL and title travel as extras under the IntentKeys names, so BrowserActivity must
        // read them under the same keys.
        binding.vPact.root.setOnClickListener {
            startActivity<BrowserActivity>(
                IntentKeys.url to GlobalConsts.privacyPolicyUrl,
                IntentKeys.title to getString(R.string.privacyPolicy))
        }

        bindItem(binding.vUpdate, R.drawable.ic_settings_update, getString(R.string.versionUpdate))
        // Each tap makes a new UpdateChecker, so it shares no object with the check started in
        // bindMenuItems.
        binding.vUpdate.root.setOnClickListener { UpdateChecker().checkUpdate(this) }

        bindItem(binding.vAbout, R.drawable.ic_settings_about, getString(R.string.aboutUs))
        binding.vAbout.root.setOnClickListener { startActivity<AboutActivity>() }
    }

    private fun bindItem(item: SettingItemBinding, icon: Int, text: String) {
        // The icon goes in the left slot, beside the title text, at the drawable's intrinsic size.
        // The other three slots are cleared with null.
        item.tvTitle.setCompoundDrawablesWithIntrinsicBounds(androidx.core.content.ContextCompat.getDrawable(this, icon), null, null, null)
        item.setTitle(text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_settingsv3)
        bindMenuItems()
    }
}
