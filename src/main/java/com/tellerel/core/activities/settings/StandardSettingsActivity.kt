/*
 * Settings screen whose onCreate sets the binding and then calls initViews. initViews fills five
 * switch rows from AppSettings and attaches the shared listeners, shows the cache size with a
 * click-to-clear action, and fills a language spinner from the JSON language config. Picking
 * another language asks for confirmation, then stores and applies it and ends the process after
 * half a second.
 */
package com.tellerel.core.activities.settings

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.alibaba.fastjson.JSON
import com.elvonex.core.beans.IndexTop
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.R
import com.tellerel.core.activities.BaseActivity
import com.tellerel.core.databinding.ActivitySettingsBinding
import com.tellerel.core.databinding.SwitchItemBinding
import com.tellerel.core.uis.DialogUtils
import com.tellerel.core.util.CacheUtils
import com.tellerel.core.util.LanguageUtils
import com.tellerel.core.util.setLanguage
import com.lzy.okserver.OkDownload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StandardSettingsActivity : BaseActivity() {
    private lateinit var binding: ActivitySettingsBinding
    private fun initViews() {
        // Each row gets its checked state before its listener is attached, so this initial
        // isChecked doesn't trigger a write back into AppSettings.
        bindSwitchItem(binding.vReceiveNotice, getString(R.string.receiveEventNotice), AppSettings.receiveNotice, "")
        binding.vReceiveNotice.sw1.setOnCheckedChangeListener(ReceiveNoticeListener)
        bindSwitchItem(binding.vNotificationBarNotice, getString(R.string.chatNoticeNotifyBar), AppSettings.notificationBarNotice, "")
        binding.vNotificationBarNotice.sw1.setOnCheckedChangeListener(NotificationBarListener)
        bindSwitchItem(binding.vPointNotice, getString(R.string.getPointNotice), AppSettings.pointNotice, "")
        binding.vPointNotice.sw1.setOnCheckedChangeListener(PointNoticeListener)

        bindSwitchItem(binding.vAutoUpdate, getString(R.string.autoCheckUpdate), AppSettings.autoUpdate, "")
        binding.vAutoUpdate.sw1.setOnCheckedChangeListener(AutoUpdateListener)
        bindSwitchItem(binding.vSaveTraffic, getString(R.string.saveTraffic), AppSettings.saveTraffic, getString(R.string.saveTraffic1))
        binding.vSaveTraffic.sw1.setOnCheckedChangeListener(SaveTrafficListener)

        val cacheItem = binding.vCache
        cacheItem.setTitle(getString(R.string.cleanCache))
        cacheItem.setDesc(getString(R.string.cleanCache1))
        // A null external files directory falls back to an empty path here, while the click
        // handler below asserts non-null with !!.
        cacheItem.setCacheSize(CacheUtils.getCacheSize(getExternalFilesDir("")?.path ?: ""))
        cacheItem.root.setOnClickListener {
            // All download tasks are removed before the directory is cleared, and the size is then
            // measured again so the row shows the result.
            OkDownload.getInstance().removeAll(true).also {
                CacheUtils.clearCache(getExternalFilesDir("")!!.path)
                cacheItem.setCacheSize(CacheUtils.getCacheSize(getExternalFilesDir("")!!.path))
            }
        }

        // The spinner position indexes into languages, so their order must match the adapter's.
        val languages = JSON.parseArray(AppSettings.languageConfig, IndexTop::class.java)
        // ArrayAdapter renders each IndexTop through its toString().
        val languageAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, languages)
        binding.spLanguage.setPopupBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_6dp_white))
        binding.spLanguage.adapter = languageAdapter
        // Selects the entry whose numeric type equals the stored code, e.g. a stored "2" selects
        // the item with type 2; with no match the spinner stays at position 0, and a non-numeric
        // stored value makes toInt throw.
        languages.forEachIndexed { index, indexTop ->
            if (indexTop.type == AppSettings.language.toInt()) {
                binding.spLanguage.setSelection(index)
            }
        }
        binding.spLanguage.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinner also reports its initial selection once laid out; this comparison keeps
                // that callback, and reselecting the current language, from opening the dialog.
                if (languages[position].type.toString() != AppSettings.language) {
                    // Cancelling leaves AppSettings untouched, though the spinner stays on the
                    // picked item.
                    DialogUtils.showDialog(this@StandardSettingsActivity, getString(R.string.restartAppNow), null, getString(R.string.sure), getString(R.string.cancel), sureAction = {
                        AppSettings.language = languages[position].type.toString()
                        LanguageUtils.changeLanguage(languages[position].type.toString())
                        setLanguage(languages[position].type.toString())
                        GlobalScope.launch(Dispatchers.Main) {
                            // The process ends 500 ms after confirming; GlobalScope isn't tied to
                            // this activity, so the exit still runs if the activity is destroyed
                            // first.
                            delay(500)
                            System.exit(0)
                        }

                    }, cancelAction = {
                    })
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })
    }

    /**
     * Sets title, checked state and description on one switch row; most callers pass an empty
     * description.
     */
    private fun bindSwitchItem(view: SwitchItemBinding, title: String, isChecked: Boolean, desc: String) {
        view.setTitle(title)
        view.sw1.isChecked = isChecked
        view.setDesc(desc)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned before initViews, which reads it; the lateinit property would
        // throw otherwise.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_standard_settings)
        initViews()
    }

}
