/*
 * Shows an invite screen that binds a fetched Share to the layout, splits its invite code into one
 * cell per character and sets up copy, share, QR-save and history actions. onCreate sets the
 * layout and an empty Share, then calls initData. initData sets the share button's visibility and
 * wires every action that needs invite_code or link inside the fetchShare callback, so those
 * clicks do nothing before the fetch returns. The rules dialog reads note, which stays empty until
 * that callback fills it. ShareListener turns each share outcome into a toast.
 */
package com.tellerel.core.activities

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.elvonex.atools.util.WindowUtils
import com.elvonex.core.beans.Share
import com.elvonex.core.requests.ShareRepository
import com.tellerel.core.R
import com.tellerel.core.activities.v3.ShareHistoryActivity
import com.tellerel.core.databinding.ActivityShareBinding
import com.tellerel.core.databinding.ItemShareCodeBinding
import com.tellerel.core.dialog.DialogHelper
import com.tellerel.core.util.*
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import kotlinx.android.synthetic.main.activity_share.*
import org.jetbrains.anko.startActivity

class ShareActivity : BaseActivity() {
    /**
     * One listener instance is passed to both share boards, so results from either board reach the
     * same toasts.
     */
    private val shareListener = ShareListener()
    private lateinit var binding: ActivityShareBinding
    /**
     * Stays empty until the fetch callback sets it, so a rules dialog opened before then shows no
     * note text.
     */
    var note : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_share)
        WindowUtils.insetsHelper.setStatusBarLightMode(this, false)
        // Gives the layout's binding expressions a Share to read before fetchShare delivers the
        // real one.
        binding.share = Share()
        initData()
        tvShareRules.setOnClickListener {
            DialogHelper.showRulesDialog(
                this,
                getString(R.string.activityRules),
                note,
                {}
            )
        }
    }

    private fun initData() {
        // showShare picks the path: the social share board when true, or the QR bottom sheet when
        // false. The same check runs again at click time.
        if (showShare()){
            btShare.visibility = View.VISIBLE
        }else{
            btShare.visibility = View.GONE
        }
        // Inside this lambda, this is the fetched Share, so invite_code, link and note resolve to
        // its fields. Every listener below is attached only once the fetch has returned.
        ShareRepository.instance.fetchShare {
            // The right-hand note is the fetched Share's field. This fills the note that the rules
            // dialog reads.
            this@ShareActivity.note = note
            binding.share = this
            val codeChars = ArrayList<String>()
            // one item per character of the invite code
            for (index in 0 until invite_code.length) {
                codeChars.add(invite_code.substring(index,index+1))
            }
            // Scrolling is turned off on both axes, so the code row stays fixed and cells that
            // overflow its width cannot be scrolled into view.
            rvCode.layoutManager = object : LinearLayoutManager(this@ShareActivity,LinearLayoutManager.HORIZONTAL,false){
                override fun canScrollHorizontally(): Boolean {
                    return false
                }

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            rvCode.adapter = InviteCodeAdapter(R.layout.item_share_code,codeChars)
            tvCopy.setOnClickListener {
                //复制到剪切板
                invite_code.copy()
                getString(R.string.copySuccess).showToast()
            }
            btShare.setOnClickListener {
                if (showShare()){
                    val config = ShareBoardConfig()
                    config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
                    config.setCancelButtonBackground(Color.rgb(240,244,246))
                    config.setShareboardBackgroundColor(Color.rgb(240,244,246))
                    config.setIndicatorVisibility(false)
                    config.setTitleText(getString(R.string.shareGame))
                    val image = UMImage(this@ShareActivity,R.drawable.logo_new)
                    val web = UMWeb(link).apply {
                        title = getString(R.string.app_name)
                        thumb = image
                        description = getString(R.string.findGameFun)
                    }
                    // Opens a share board for the web link with the app logo as thumbnail, limited
                    // to four platforms.
                    ShareAction(this@ShareActivity).withMedia(web).setDisplayList(
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
                    ).setCallback(shareListener).open(config)
                    // Encodes the same link as a QR bitmap. The second board below offers that
                    // image, with the logo as its thumbnail.
                    val qrcode = createQRCodeBitmapFromUrl(link)
                    val umImage = UMImage(this@ShareActivity, qrcode).apply {
                        thumb = image
                    }
                    // This board is opened right after the first one, with the same config and
                    // listener.
                    ShareAction(this@ShareActivity).withMedia(umImage)
                        .setDisplayList(
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE                   )
                        .setCallback(shareListener).open(config)
                }else{
                    // When showShare is false, the QR code is shown in a bottom sheet whose save
                    // button writes the bitmap out.
                    val qrcode = createQRCodeBitmapFromUrl(link)
                    val dialog = BottomSheetDialog(this@ShareActivity)
                    val view = LayoutInflater.from(this@ShareActivity).inflate(R.layout.dialog_share,null)
                    val img = view.findViewById<ImageView>(R.id.img_code)
                    val btSave = view.findViewById<TextView>(R.id.tv_save)
                    img.setImageBitmap(qrcode)
                    btSave.setOnClickListener {
                        // qrcode is nullable; when it is null, tapping save does nothing.
                        qrcode?.let { bitmap ->
                            saveResource(bitmap, refreshChannel()) {
                                getString(R.string.saveSuccess).showToast()
                            }
                        }
                    }
                    dialog.setContentView(view)
                    dialog.show()
                }
            }
            ivQrcode.setOnLongClickListener {
                // Builds the view's drawing cache so getDrawingCache returns the image currently
                // shown in ivQrcode for saving.
                ivQrcode.buildDrawingCache(true)
                saveResource(
                    ivQrcode.getDrawingCache(true),
                    refreshChannel()
                ) {
                    getString(R.string.saveSuccess).showToast()
                }
                // Returning true consumes the long press.
                true
            }
            btShareHistory.setOnClickListener {
                startActivity<ShareHistoryActivity>()
            }
        }
    }

    /**
     * Shows a toast for success, failure or cancel on any platform. onStart is left empty, so
     * nothing is shown when sharing begins.
     */
    private inner class ShareListener : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@ShareActivity, getString(R.string.shareSuccess), Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@ShareActivity, getString(R.string.shareFailed), Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@ShareActivity, getString(R.string.shareCancel), Toast.LENGTH_SHORT).show()
        }

        override fun onStart(platform: SHARE_MEDIA) {

        }
    }

    /**
     * Binds each one-character string to the code variable of the item layout, giving one cell per
     * invite-code character.
     */
    private class InviteCodeAdapter(
        layoutResId: Int,
        beans: ArrayList<String>
    ) : BaseQuickAdapter<String, BaseDataBindingHolder<ItemShareCodeBinding>>(
        layoutResId,
        beans
    ) {
        override fun convert(holder: BaseDataBindingHolder<ItemShareCodeBinding>, item: String) {
            // dataBinding is nullable; when it is null, the cell is left unbound.
            holder.dataBinding?.code = item
        }
    }
}
