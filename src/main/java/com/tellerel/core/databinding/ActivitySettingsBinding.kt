/*
 * Looks up the settings screen's rows once, at construction. The five switch rows and the cache
 * row each get their own child binding, and the language Spinner is exposed directly.
 */
package com.tellerel.core.databinding

import android.view.View
import android.widget.Spinner
import com.tellerel.core.R

/**
 * @Description: activity_standard_settings 的绑定类：五个开关、缓存项与语言选择
 */
class ActivitySettingsBinding(root: View) : BaseBinding(root) {

    val vReceiveNotice = SwitchItemBinding(root.findViewById(R.id.vReceiveNotice))
    val vNotificationBarNotice = SwitchItemBinding(root.findViewById(R.id.vNotificationBarNotice))
    val vPointNotice = SwitchItemBinding(root.findViewById(R.id.vPointNotice))
    val vAutoUpdate = SwitchItemBinding(root.findViewById(R.id.vAutoUpdate))
    val vSaveTraffic = SwitchItemBinding(root.findViewById(R.id.vSaveTraffic))
    val vCache = CacheItemBinding(root.findViewById(R.id.vCache))
    val spLanguage: Spinner = root.findViewById(R.id.spLanguage)

    /**
     * Nothing is drawn at this level, because each child binding redraws its own row.
     */
    override fun bind() {}
}
