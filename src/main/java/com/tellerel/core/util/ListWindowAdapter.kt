/*
 * Lists BaseNode items by writing each item's toString() into android.R.id.text1, so the row
 * layout passed in must contain a view with that id.
 */
package com.tellerel.core.util

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @Description: 列表弹窗的适配器：每项显示其文字（toString）
 */
class ListWindowAdapter(layoutResId: Int, data: ArrayList<BaseNode>) :
    BaseQuickAdapter<BaseNode, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: BaseNode) {
        holder.setText(android.R.id.text1, item.toString())
    }
}
