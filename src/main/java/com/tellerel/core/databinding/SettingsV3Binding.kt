/*
 * Looks up the six rows of the settings hub and gives each its own SettingItemBinding, so the
 * activity can set a title and a click handler per row. The hub binding draws nothing itself.
 */
package com.tellerel.core.databinding

import android.view.View
import com.tellerel.core.R

/**
 * @Description: activity_settingsv3 的绑定类：六个设置项
 */
class SettingsV3Binding(root: View) : BaseBinding(root) {

    val vStandard = SettingItemBinding(root.findViewById(R.id.vStandard))
    val vNotice = SettingItemBinding(root.findViewById(R.id.vNotice))
    val vDownload = SettingItemBinding(root.findViewById(R.id.vDownload))
    val vPact = SettingItemBinding(root.findViewById(R.id.vPact))
    val vUpdate = SettingItemBinding(root.findViewById(R.id.vUpdate))
    val vAbout = SettingItemBinding(root.findViewById(R.id.vAbout))

    override fun bind() {}
}
