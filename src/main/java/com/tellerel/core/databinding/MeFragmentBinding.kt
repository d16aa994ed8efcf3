/*
 * Binding for the personal-center screen. It looks up every view once, exposes most of them plus
 * four InfoRowBinding children for the screen to wire up, and keeps the name view and the two icon
 * views private. Setting user, quanziIcon or mygameIcon schedules a rebind, after which bind
 * writes the nickname and starts Glide loads for both icons.
 */
package com.tellerel.core.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvonex.core.beans.UserCenter
import com.google.android.material.appbar.AppBarLayout
import com.tellerel.core.R

/**
 * @Description: frag_me_v3_2 的绑定类：个人中心的视图、四个信息行与用户、会员、图标变量
 */
class MeFragmentBinding(root: View) : BaseBinding(root) {

    val appbar: AppBarLayout = root.findViewById(R.id.appbar)
    val vTopLine: View = root.findViewById(R.id.vTopLine)
    val toolbar: View = root.findViewById(R.id.toolbar)
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val userDataEntry: View = root.findViewById(R.id.userDataEntry)
    val ivVip: ImageView = root.findViewById(R.id.ivVip)
    val ivAd: ImageView = root.findViewById(R.id.ivAd)
    /**
     * Each info row is a separate binding with its own rebind cycle, driven by its own title and
     * info setters.
     */
    val info1 = InfoRowBinding(root.findViewById(R.id.info1))
    val info2 = InfoRowBinding(root.findViewById(R.id.info2))
    val info3 = InfoRowBinding(root.findViewById(R.id.info3))
    val info4 = InfoRowBinding(root.findViewById(R.id.info4))
    val settingsEntry: View = root.findViewById(R.id.settingsEntry)
    val noticeEntry: View = root.findViewById(R.id.noticeEntry)
    val ivHasNotice: View = root.findViewById(R.id.ivHasNotice)
    val rvMeFun: RecyclerView = root.findViewById(R.id.rvMeFun)
    val llQuanzi: View = root.findViewById(R.id.llQuanzi)
    val rvMeQuanzi: RecyclerView = root.findViewById(R.id.rvMeQuanzi)
    val llMyGame: View = root.findViewById(R.id.llMyGame)
    private val tvName: TextView = root.findViewById(R.id.tvName)
    private val ivQuanzi: ImageView = root.findViewById(R.id.ivQuanzi)
    private val ivMyGame: ImageView = root.findViewById(R.id.ivMyGame)

    var user: UserCenter.User? = null
        set(value) {
            field = value
            invalidateAll()
        }

    /**
     * config is only stored: assigning it schedules no rebind, and bind does not read it.
     */
    var config: UserCenter.Config? = null

    var quanziIcon: String? = null
        set(value) {
            field = value
            invalidateAll()
        }

    var mygameIcon: String? = null
        set(value) {
            field = value
            invalidateAll()
        }

    /**
     * Every rebind restarts both icon loads, even when only user changed. A null nickname leaves
     * tvName empty.
     */
    override fun bind() {
        tvName.text = user?.nickname
        Glide.with(root).load(quanziIcon).into(ivQuanzi)
        Glide.with(root).load(mygameIcon).into(ivMyGame)
    }
}
