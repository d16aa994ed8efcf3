/*
 * Maps layout ids to binding constructors for DataBindingUtil. getDataBinder builds the binding
 * for a single root view, and getLayoutId turns a root tag back into a layout id by comparing
 * resource entry names. getLayoutId needs CoreApplication.instance to be set.
 */
package com.tellerel.core

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.elvonex.core.CoreApplication
import com.tellerel.core.databinding.ActivitySettingsBinding
import com.tellerel.core.databinding.ActivityShareBinding
import com.tellerel.core.databinding.ItemShareCodeBinding
import com.tellerel.core.databinding.GiftItemBinding
import com.tellerel.core.databinding.MeFragmentBinding
import com.tellerel.core.databinding.NoticeSettingsBinding
import com.tellerel.core.databinding.SettingsV3Binding

/**
 * @Description: 本应用的数据绑定映射（代替数据绑定编译器生成的代码）：布局 -> 绑定类，
 * 根视图的 tag 为 "layout/<布局名>_0"。新的绑定布局在 binders 里加一行
 */
class DataBinderMapperImpl : DataBinderMapper() {

    /**
     * Each constructor takes the inflated root view; a layout missing here gets a null binding.
     */
    private val binders = mapOf<Int, (View) -> ViewDataBinding>(
        R.layout.activity_settingsv3 to ::SettingsV3Binding,
        R.layout.activity_standard_settings to ::ActivitySettingsBinding,
        R.layout.activity_notice_settings to ::NoticeSettingsBinding,
        R.layout.activity_share to ::ActivityShareBinding,
        R.layout.item_share_code to ::ItemShareCodeBinding,
        R.layout.frag_me_v3_2 to ::MeFragmentBinding,
        R.layout.item_gift to ::GiftItemBinding,
    )

    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        binders[layoutId]?.invoke(view)

    /**
     * Layouts with several root views are not mapped, so this always returns null.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int {
        // e.g. tag "layout/item_gift_0" gives "item_gift"; a null tag gives null, which matches no
        // entry name.
        val name = tag?.removePrefix("layout/")?.removeSuffix("_0")
        // Linear search that resolves each key's entry name; 0 when nothing matches.
        return binders.keys.firstOrNull { CoreApplication.instance.resources.getResourceEntryName(it) == name } ?: 0
    }

    override fun convertBrIdToString(localId: Int): String? = null
}
