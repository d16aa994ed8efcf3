// Stand-in for Umeng share and sign-in (com.umeng.socialize, not served): ShareAction, UMShareAPI and their listeners.
package com.umeng.socialize

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import java.util.UUID

interface UMShareListener {
    fun onStart(platform: SHARE_MEDIA)
    fun onResult(platform: SHARE_MEDIA)
    fun onError(platform: SHARE_MEDIA, t: Throwable)
    fun onCancel(platform: SHARE_MEDIA)
}

interface UMAuthListener {
    fun onStart(platform: SHARE_MEDIA)
    fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>)
    fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable)
    fun onCancel(platform: SHARE_MEDIA, action: Int)
}

/** Shares through a board listing the platforms; the chosen one gets the media by the system's send screen. */
class ShareAction(private val activity: Activity) {
    private var text = ""
    private var image: Uri? = null
    private var platforms: Array<out SHARE_MEDIA> = SHARE_MEDIA.values()
    private var callback: UMShareListener? = null

    fun withMedia(web: UMWeb) = apply { text = listOfNotNull(web.title, web.description, web.url).joinToString("\n") }

    fun withMedia(image: UMImage) = apply { this.image = image.toUri() }

    fun setDisplayList(vararg list: SHARE_MEDIA) = apply { platforms = list }

    fun setCallback(listener: UMShareListener) = apply { callback = listener }

    fun open(config: ShareBoardConfig) {
        val board = AlertDialog.Builder(activity).setTitle(config.title)
            .setItems(platforms.map { it.name }.toTypedArray()) { _, which -> share(platforms[which]) }
            .show()
        config.background?.let { board.window?.setBackgroundDrawable(ColorDrawable(it)) }
    }

    private fun share(platform: SHARE_MEDIA) {
        callback?.onStart(platform)
        val send = Intent(Intent.ACTION_SEND)
        image?.let { send.setType("image/*").putExtra(Intent.EXTRA_STREAM, it) }
            ?: send.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        try {
            activity.startActivity(Intent.createChooser(send, platform.name))
            // Called as soon as the chooser opens, whether or not anything is sent; Umeng reports
            // the result the platform returns.
            callback?.onResult(platform)
        } catch (e: ActivityNotFoundException) {
            callback?.onError(platform, e)
        }
    }
}

class UMShareAPI private constructor() {

    /** The platforms' apps are not on this host: sign-in grants at once, with an account token made here. */
    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(platform)
        val token = UUID.randomUUID().toString().replace("-", "")
        listener.onComplete(platform, 2, mapOf("accessToken" to token, "uid" to token.take(16)))
    }

    /**
     * Does nothing here; in Umeng this passes the platform app's result back to the waiting
     * listener.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    companion object {
        /**
         * Makes a new instance on every call and ignores the context, where Umeng hands out one
         * shared instance.
         */
        @JvmStatic
        fun get(context: Context) = UMShareAPI()
    }
}
