/*
 * Shows a paged, one-column list of gift entries for the position argument, fetched through
 * UserCenterRepository.getGiftList. reloadFirstPage replaces the list with page 1 when the view is
 * created and on swipe-to-refresh. loadNextPage is triggered by the adapter's load-more module and
 * appends the results for the page number that page currently holds. Both store the page and
 * pageCount that come back, and onLoadMore compares the two to decide when to stop. Tapping an
 * entry opens GiftItemActivity with that game's id.
 */
package com.tellerel.core.fragments.v3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.elvonex.core.beans.Game
import com.elvonex.core.requests.UserCenterRepository
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.R
import com.tellerel.core.activities.GiftItemActivity
import com.tellerel.core.databinding.GiftItemBinding
import com.tellerel.core.fragments.BaseFragment
import com.tellerel.core.util.showToast

import org.jetbrains.anko.startActivity

class GiftListFragment : BaseFragment() {

    /**
     * Passed to every list request as gm.
     */
    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("position")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_giftitem, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = GridLayoutManager(requireContext(), 1)
        }
        // The adapter is a property created when the fragment is constructed, so it already exists
        // here.
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        reloadFirstPage()
        // Loading starts automatically when the list scrolls to its end, but not while the items
        // do not fill the screen.
        adapter.loadMoreModule.isAutoLoadMore = true
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter.loadMoreModule.setOnLoadMoreListener( object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Example: page 3 with pageCount 2 ends loading; page 2 with pageCount 2 still
                // requests page 2.
                if (pageCount < page) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    // The request is sent with the current page value; loading is marked complete
                    // once it answers, so the same page is not asked for twice.
                    loadNextPage()
                }
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.root).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                reloadFirstPage()
                // The spinner is cleared at once rather than when the first page answers.
                requireView().findViewById<SwipeRefreshLayout>(R.id.root).isRefreshing = false
            }
        })
    }

    // 一维数组
    private val games = arrayListOf<Game>()
    /**
     * The adapter holds the games list itself, so addAll or clear on games followed by
     * notifyDataSetChanged updates what is shown.
     */
    private val adapter = GiftAdapter(R.layout.item_gift, games)
    private var page = 1
    /**
     * With page 1 and pageCount 2, a load-more before any answer still calls loadNextPage.
     */
    private var pageCount = 2

    /**
     * Declared inner so convert can reach requireActivity of the enclosing fragment.
     */
    private inner class GiftAdapter(layoutResId: Int, beans: ArrayList<Game>) :
        BaseQuickAdapter<Game, BaseDataBindingHolder<GiftItemBinding>>(layoutResId, beans),
        LoadMoreModule {
        override fun convert(holder: BaseDataBindingHolder<GiftItemBinding>, item: Game) {
            holder.dataBinding?.setGame(item)
            // The listener is set again on each bind, so a recycled row opens the game it
            // currently shows.
            holder.itemView.setOnClickListener {
                requireActivity().startActivity<GiftItemActivity>(
                    "gid" to item.gameId
                )
            }
        }

    }

    /**
     * Both the error and the success path call loadMoreComplete, which lets the module fire again
     * on the next scroll to the end.
     */
    fun loadNextPage(){
        UserCenterRepository.getGiftList(sub = AppSettings.sub, gm = position, pg = page, onError = {
            it.showToast()
            adapter.loadMoreModule.loadMoreComplete()
        }, callback = { page,pageCount,items ->
            this.page = page
            this.pageCount = pageCount
            this.games.addAll(items)
            this.adapter.notifyDataSetChanged()
            this.adapter.loadMoreModule.loadMoreComplete()
        })
    }

    /**
     * No onError is given, so a failed refresh leaves the list unchanged; the old items are
     * cleared only once the answer arrives.
     */
    fun reloadFirstPage() {
        UserCenterRepository.getGiftList(sub = AppSettings.sub, gm = position, pg = 1, callback = { page,pageCount,items ->
            this.page = page
            this.pageCount = pageCount
            this.games.clear()
            this.games.addAll(items)
            this.adapter.notifyDataSetChanged()
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(position: Int = 0) =
            GiftListFragment().apply {
                this.arguments = Bundle().apply {
                    this.putInt("position", position)
                }
            }
    }
}
