/*
 * Shows a monthly check-in screen. Each resume fetches sign data through UserImpl.signInfo, and
 * bindData fills the header, counters and a seven-column day grid from it. Signing in from the
 * button, the rule dialog or today's cell goes through SignRequest.sign with signCallback, which
 * shows the result and reloads on success. Tapping an earlier unsigned cell opens either a VIP
 * page in BrowserActivity or a reissue dialog, depending on the info block that bindData stores
 * and the adapter reads.
 */
package com.tellerel.core.activities.v3

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvonex.atools.ui.ArcButton
import com.elvonex.atools.ui.AutoHeightImage
import com.elvonex.core.beans.SignV3
import com.elvonex.core.settings.IntentKeys
import com.elvonex.core.dao.UserData
import com.elvonex.core.impls.UserImpl
import com.elvonex.core.listeners.ResultListener
import com.elvonex.core.net.Api
import com.elvonex.core.requests.SignRequest
import com.tellerel.core.R
import com.tellerel.core.activities.BaseActivity
import com.tellerel.core.activities.BrowserActivity
import com.tellerel.core.dialogs.showReissueDialog
import com.tellerel.core.dialogs.showSignRuleDialog
import com.tellerel.core.dialogs.showVipDialog
import androidx.core.view.isInvisible
import org.jetbrains.anko.startActivity
import com.tellerel.core.util.refreshChannel
import com.tellerel.core.util.showToast
import com.tellerel.core.util.md5Sign
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

//签到
class SignActivity : BaseActivity() {

    /**
     * Assigned in bindData before the adapter is created, so cell click handlers read the block
     * from the latest load.
     */
    private lateinit var info: SignV3.My
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_v3)
    }

    /**
     * Loading here rather than in onCreate refetches every time the screen comes back to the
     * foreground, for example after the VIP page in BrowserActivity.
     */
    override fun onResume() {
        super.onResume()
        loadSignData()
    }

    private fun loadSignData() {
        // The callback runs with the SignV3 as its receiver, which is why bindData gets this.
        UserImpl.signInfo{
            bindData(this)
        }
    }

    private fun bindData(sign: SignV3) {
        info = sign.my
        // Exactly one of v3 and v6 is visible: money "0" shows the v6 image, and any other value
        // shows the v3 layout; isInvisible keeps the hidden view's space.
        findViewById<ConstraintLayout>(R.id.v3)
            .isInvisible = sign.top.money!="0"
        findViewById<AutoHeightImage>(R.id.v6)
            .isInvisible = sign.top.money=="0"
        findViewById<TextView>(R.id.tv4).text = sign.top.title1
        findViewById<ArcButton>(R.id.tv5).text = sign.top.title2
        findViewById<TextView>(R.id.tvPoint).text = sign.my.charge_points
        // The formatted string is passed through Html.fromHtml, so markup in the checkindays
        // resource is rendered around the serial count.
        findViewById<ArcButton>(R.id.tv7).text = Html.fromHtml(String.format(getString(R.string.checkindays),sign.my.serial))
        findViewById<TextView>(R.id.tvMonth).text = String.format(getString(R.string.sMonth),sign.month)
        findViewById<TextView>(R.id.tvYear).text = String.format(getString(R.string.sYear),sign.year)
        // A new adapter is set on every bind, so each reload replaces the whole grid; seven
        // columns give one row per week.
        findViewById<RecyclerView>(R.id.rvDays).apply {
            layoutManager = GridLayoutManager(this@SignActivity,7)
            val list = arrayListOf<SignV3.Data>()
            list.addAll(sign.list)
            adapter = SignDayAdapter(R.layout.item_signv3_day,list)
        }
        // Click listeners are set again on each bind and replace the earlier ones.
        findViewById<TextView>(R.id.tvSign).setOnClickListener {
            SignRequest.sign(signCallback())
        }
        findViewById<TextView>(R.id.tvSignRule).setOnClickListener {
            UserImpl.signRule{
                // Confirming the rule dialog signs in the same way as the button does.
                showSignRuleDialog(this@SignActivity,this){
                    SignRequest.sign(signCallback())
                }
            }
        }
    }

    private fun signCallback():ResultListener{
        return object :ResultListener{
            override fun onSuccess(data: Any) {
                Toast.makeText(this@SignActivity, data as String, Toast.LENGTH_SHORT).show()
                loadSignData()
            }

            /**
             * An error only shows a toast and does not reload the data.
             */
            override fun onError(error: String) {
                Toast.makeText(this@SignActivity, error, Toast.LENGTH_SHORT).show()
            }

        }
    }

    private inner class SignDayAdapter(layout:Int, beans: ArrayList<SignV3.Data>):
        BaseQuickAdapter<SignV3.Data,BaseViewHolder>(layout,beans){
        override fun convert(holder: BaseViewHolder, item: SignV3.Data) {
            // The day of the month comes from the device clock. On the 15th, for example, cell 15
            // is today, cell 16 gets an empty status, and cell 3 shows checkIn or notCheckIn
            // depending on its sign value.
            val day = SimpleDateFormat("dd").format(Date(System.currentTimeMillis())).toInt()
            holder.setText(R.id.tvDay,item.t.toString())
                .setText(R.id.tvStatus,if(item.t > day) "" else{
                    if(item.sign == "1") getString(R.string.checkIn) else getString(R.string.notCheckIn)
                })
                .setTextColorRes(R.id.tvDay,if(item.t == day) R.color.white else R.color.font_33)
                .setTextColorRes(R.id.tvStatus,if(item.t == day) R.color.white else R.color.font_33)

            // Only today's cell gets the orange tint and white text; every other cell uses the
            // light grey tint and the font_33 color.
            holder.itemView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(if(item.t == day){
                "#F87706"
            }else{
                "#F7F7F7"
            }))
            holder.itemView.setOnClickListener {
                // Branch order matters. A signed cell only shows a toast, even when it is today.
                // An unsigned past cell goes to the VIP dialog whenever huiyuan is 0, even if
                // bu_num is positive, so the reissue path is reached only by members.
                when{
                    item.sign == "1" ->getString(R.string.checkIn).showToast()
                    item.t > day ->getString(R.string.timeNotUp).showToast()
                    item.t == day ->{
                        // 签到
                        SignRequest.sign(signCallback())
                    }
                    info.huiyuan == 0->{
                        // 开通会员
                        showVipDialog(this@SignActivity) {
                            // The URL carries the token, the refreshChannel value and an md5Sign
                            // of the token.
                            startActivity<BrowserActivity>(
                                IntentKeys.url to "${Api.baseUrl}/?ct=app&ac=huiyuan&app=1&token=${UserData.token}&t=${refreshChannel()}&sign=${
                                    md5Sign(
                                        UserData.token
                                    )
                                }"
                            )
                        }
                    }
                    info.bu_num > 0->{
                        //存在免费补签
                        showReissueDialog(this@SignActivity,item.time.toString(),info.huiyuan.toString(),info.serial){
                            // Reissues the cell's time value. On completion it shows a toast and
                            // reloads, so the grid and the counters refresh.
                            SignRequest.reissue(item.time,object :ResultListener{
                                override fun onError(error: String) {
                                    Toast.makeText(this@SignActivity, error, Toast.LENGTH_SHORT).show()
                                }

                                override fun onComplete() {
                                    getString(R.string.reissueSuccess).showToast()
                                    loadSignData()
                                }
                            })
                        }
                    }
                    else ->getString(R.string.haveNoReissueNum).showToast()
                }
            }
        }
    }
}
