/*
 * Each Sort becomes one page whose inner RecyclerView lists that sort's games through a
 * GameListAdapter. The page's SmartRefreshLayout only wraps the list, with pull-to-refresh and
 * load-more both turned off.
 */
package com.tellerel.core.adapters.v3

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonex.core.beans.Sort
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tellerel.core.R

/**
 * @Description: 排行榜的分页：每个分类一页，列出该分类的游戏
 *
 * @param position 0 热游版, 其他 新游版
 */
class GameRankBottomAdapter(layoutResId: Int, data: ArrayList<Sort>, position: Int) :
    BaseQuickAdapter<Sort, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Sort) {
        holder.getView<SmartRefreshLayout>(R.id.root).apply {
            setEnableRefresh(false)
            setEnableLoadMore(false)
        }
        holder.getView<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            // A fresh layout manager and adapter are set on every bind, so a recycled page never
            // keeps the previous sort's games.
            adapter = GameListAdapter(R.layout.item_game_soild, item.games)
        }
    }
}
