/*
 * Banner-view adapter for full-screen images; each page inflates item_review_image and loads one
 * Banner image into it.
 */
package com.tellerel.core.adapters

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.elvonex.core.beans.Banner
import com.tellerel.core.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

/**
 * @Description: 全屏看图：每页一张图
 */
class ReViewImageAdapter : BaseBannerAdapter<Banner, ReViewImageViewHolder>() {

    override fun onBind(holder: ReViewImageViewHolder, data: Banner, position: Int, pageSize: Int) =
        holder.bindData(data, position, pageSize)

    /**
     * Each new holder wraps an inflated item_review_image view.
     */
    override fun createViewHolder(itemView: View, viewType: Int) = ReViewImageViewHolder(itemView)

    override fun getLayoutId(viewType: Int) = R.layout.item_review_image
}

class ReViewImageViewHolder(itemView: View) : BaseViewHolder<Banner>(itemView) {

    override fun bindData(data: Banner, position: Int, pageSize: Int) {
        // Casts the item root to ImageView, so item_review_image must have an ImageView root;
        // Glide.with(itemView) ties the load to that view.
        Glide.with(itemView).load(data.image).into(itemView as ImageView)
    }
}
