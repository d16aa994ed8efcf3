/*
 * Shows a QR code for the current share's link. Assigning share schedules a rebind, and bind then
 * builds a new bitmap from share?.link.
 */
package com.tellerel.core.databinding

import android.view.View
import android.widget.ImageView
import com.elvonex.core.beans.Share
import com.tellerel.core.R
import com.tellerel.core.util.createQRCodeBitmapFromUrl

/**
 * @Description: activity_share 的绑定类：二维码显示 share.link
 */
class ActivityShareBinding(root: View) : BaseBinding(root) {

    var share: Share? = null
        set(value) {
            field = value
            invalidateAll()
        }

    override fun bind() {
        // Until share is assigned, the link passed here is null.
        root.findViewById<ImageView>(R.id.ivQrcode).setImageBitmap(createQRCodeBitmapFromUrl(share?.link))
    }
}
