/*
 * Binds function-area entries: name into tvTitle, icon loaded by Glide, and a click that opens the
 * entry's url.
 */
package com.tellerel.core.adapters

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonex.core.beans.Nav
import com.elvonex.core.settings.IntentKeys
import com.tellerel.core.R
import com.tellerel.core.activities.BrowserActivity
import org.jetbrains.anko.startActivity

/**
 * @Description: 个人中心功能区：图标与名称，点击在浏览器页打开入口的网页
 */
class FunctionAdapter(layoutResId: Int, data: ArrayList<Nav>) : BaseQuickAdapter<Nav, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Nav) {
        holder.setText(R.id.tvTitle, item.name)
        Glide.with(context).load(item.icon).into(holder.getView<ImageView>(R.id.ivIcon))
        // Set on every bind, replacing the earlier listener, so a recycled row opens its current
        // item.
        holder.itemView.setOnClickListener {
            // name goes as the page title and url as the address, read by BrowserActivity through
            // IntentKeys.
            context.startActivity<BrowserActivity>(IntentKeys.title to item.name, IntentKeys.url to item.url)
        }
    }
}
