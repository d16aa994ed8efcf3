/*
 * Binds each Game to a list row: its name goes into tvTitle, Glide loads its icon into ivIcon, and
 * a click opens the detail screen for its gameId.
 */
package com.tellerel.core.adapters.v3

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonex.core.beans.Game
import com.tellerel.core.R
import com.tellerel.core.util.startGameDetailActivity

/**
 * @Description: 游戏列表：图标与名称，点击打开游戏详情
 */
class GameListAdapter(layoutResId: Int, data: ArrayList<Game>) : BaseQuickAdapter<Game, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Game) {
        holder.setText(R.id.tvTitle, item.name)
        Glide.with(context).load(item.icon).into(holder.getView<ImageView>(R.id.ivIcon))
        // The listener is replaced on every bind, so a recycled row always opens the game it shows
        // now.
        holder.itemView.setOnClickListener { context.startGameDetailActivity(item.gameId) }
    }
}
