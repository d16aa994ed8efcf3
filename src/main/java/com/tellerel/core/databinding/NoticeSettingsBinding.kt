/*
 * Looks up the notice settings screen's three switch rows, giving each its own SwitchItemBinding;
 * this binding has nothing to draw itself.
 */
package com.tellerel.core.databinding

import android.view.View
import com.tellerel.core.R

/**
 * @Description: activity_notice_settings 的绑定类：三个通知开关
 */
class NoticeSettingsBinding(root: View) : BaseBinding(root) {

    val vGameNotice = SwitchItemBinding(root.findViewById(R.id.vGameNotice))
    val vGiftNotice = SwitchItemBinding(root.findViewById(R.id.vGiftNotice))
    val vSignNotice = SwitchItemBinding(root.findViewById(R.id.vSignNotice))

    override fun bind() {}
}
