/*
 * Lists three notification toggles and keeps each one in step with its own AppSettings flag.
 * onCreate sets binding through DataBindingUtil before bindNoticeItems reads it. binding is
 * lateinit, so reading it earlier would throw. Each row gets its title and saved state from
 * bindItem, then its own listener object, which writes every later toggle to the matching flag.
 */
package com.tellerel.core.activities.settings

import android.os.Bundle
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.R
import com.tellerel.core.activities.BaseActivity
import com.tellerel.core.databinding.NoticeSettingsBinding
import com.tellerel.core.databinding.SwitchItemBinding

class NoticeSettingsActivity : BaseActivity() {
    private lateinit var binding: NoticeSettingsBinding

    private fun bindNoticeItems() {
        // bindItem runs before the listener is attached, so loading the saved state fires no
        // write.
        bindItem(binding.vGameNotice, getString(R.string.gameNotice), AppSettings.gameNotice)
        binding.vGameNotice.sw1.setOnCheckedChangeListener(GameNoticeSwitchListener)

        bindItem(binding.vGiftNotice, getString(R.string.giftNotice), AppSettings.giftNotice)
        binding.vGiftNotice.sw1.setOnCheckedChangeListener(GiftNoticeSwitchListener)

        bindItem(binding.vSignNotice, getString(R.string.signNotice), AppSettings.signNotice)
        binding.vSignNotice.sw1.setOnCheckedChangeListener(SignNoticeSwitchListener)
    }

    /**
     * desc defaults to an empty string, and all three callers leave it out, so each row's
     * description is set empty.
     */
    private fun bindItem(item: SwitchItemBinding, title: String, checked: Boolean, desc: String = "") {
        item.setTitle(title)
        item.sw1.setChecked(checked)
        item.setDesc(desc)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notice_settings)
        bindNoticeItems()
    }

    /**
     * Each listener object writes to exactly one flag. A new row needs its own object, or its
     * toggles would change another row's setting.
     */
    private object GameNoticeSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppSettings.gameNotice = isChecked
        }
    }

    private object GiftNoticeSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppSettings.giftNotice = isChecked
        }
    }

    private object SignNoticeSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppSettings.signNotice = isChecked
        }
    }
}
