// Stand-in for BannerViewPager 3.1.x (com.zhpan.bannerview, not served): a ViewPager2 of pages that turns every interval; no indicator is drawn.
package com.zhpan.bannerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class BannerViewPager<T, VH : BaseViewHolder<T>> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    fun interface OnPageClickListener {
        fun onPageClick(position: Int)
    }

    private val pager = ViewPager2(context).also { addView(it, LayoutParams(-1, -1)) }
    private var adapter: BaseBannerAdapter<T, VH>? = null
    private var pageClick: OnPageClickListener? = null
    private var interval = 3000L
    private val turn: Runnable = object : Runnable {
        override fun run() {
            val count = pager.adapter?.itemCount ?: 0
            // From the last page this scrolls back across every page to the first; the library's
            // default loop goes on to the first page as if it came after the last.
            if (count > 1) pager.currentItem = (pager.currentItem + 1) % count
            postDelayed(this, interval)
        }
    }

    /** Width of the neighbouring pages shown at each side. */
    fun setRevealWidth(width: Int) = apply {
        (pager.getChildAt(0) as RecyclerView).apply { setPadding(width, 0, width, 0); clipToPadding = false }
    }

    /** No indicator is drawn here, so the mode changes nothing. */
    fun setIndicatorSlideMode(mode: Int) = this

    fun setInterval(interval: Int) = apply { this.interval = interval.toLong() }

    fun setAdapter(adapter: BaseBannerAdapter<T, VH>) = apply { this.adapter = adapter }

    fun setOnPageClickListener(listener: OnPageClickListener) = apply { pageClick = listener }

    fun removeDefaultPageTransformer() = pager.setPageTransformer(null)

    fun setCurrentItem(item: Int) = pager.setCurrentItem(item, false)

    /** Shows [data], one page each, and starts turning. */
    fun create(data: List<T>) {
        val adapter = adapter ?: throw IllegalStateException("setAdapter first")
        adapter.data = data
        adapter.pageClick = pageClick
        pager.adapter = adapter
        removeCallbacks(turn)
        postDelayed(turn, interval)
    }

    /**
     * Turning stops here and starts again only on another create(); BannerViewPager restarts its
     * loop when attached again.
     */
    override fun onDetachedFromWindow() {
        removeCallbacks(turn)
        super.onDetachedFromWindow()
    }
}

abstract class BaseBannerAdapter<T, VH : BaseViewHolder<T>> : RecyclerView.Adapter<VH>() {

    internal var data: List<T> = emptyList()
    internal var pageClick: BannerViewPager.OnPageClickListener? = null

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        createViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false), viewType)

    final override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.setOnClickListener { pageClick?.onPageClick(position) }
        onBind(holder, data[position], position, data.size)
    }

    override fun getItemCount() = data.size

    protected abstract fun onBind(holder: VH, data: T, position: Int, pageSize: Int)

    abstract fun createViewHolder(itemView: View, viewType: Int): VH

    abstract fun getLayoutId(viewType: Int): Int
}

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(data: T, position: Int, pageSize: Int)
}
