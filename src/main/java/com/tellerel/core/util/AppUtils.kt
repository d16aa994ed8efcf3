/*
 * Shared top-level Android helpers cover dialogs (a loading spinner, a full-screen image pager and
 * a pick-from-list window), sharing, navigation to login and game detail, vibration, clipboard and
 * toasts, MD5/AES helpers for request signing, QR bitmaps and reading the channel from the
 * installed APK. Most public functions are thin Context, Activity or Fragment overloads that
 * resolve a Context and delegate to one private worker. Fragment overloads use requireContext or
 * requireActivity, so they throw when the fragment is detached. Shared state lives in AppSettings
 * (uid, gid, sub) and in the file-level listDialog and channel. refreshChannel must run before
 * md5Sign for the signature to include the channel value.
 */
package com.tellerel.core.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jiguang.verifysdk.api.JVerifyUIConfig

import com.elvonex.atools.util.ATools
import com.elvonex.core.beans.Banner
import com.elvonex.core.beans.Game
import com.elvonex.core.impls.ChannelImpl
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.MyApplication
import com.tellerel.core.R
import com.tellerel.core.activities.GameDetailActivity
import com.tellerel.core.activities.LoginActivity
import com.tellerel.core.adapters.ReViewImageAdapter
import com.tellerel.core.adapters.ReViewImageViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.zhpan.bannerview.BannerViewPager

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Hashtable
import java.util.Locale
import java.util.zip.ZipFile

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

import org.jetbrains.anko.UI
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

// Dialog opened by showListWindow; dismissed when a list item is clicked
private var listDialog: AlertDialog? = null

fun Context.loading(): AlertDialog {
    return createLoadingDialog(this)
}

fun Fragment.loading(): AlertDialog {
    return createLoadingDialog(requireContext())
}

/**
 * Builds the spinner from an Anko layout: a 10dp-padded linear layout holding a 50x50dp progress
 * bar centered horizontally. The dialog is already showing when it is returned, so callers only
 * have to dismiss it.
 */
private fun createLoadingDialog(context: Context): AlertDialog {
    val builder = AlertDialog.Builder(context, R.style.BDAlertDialog)
    builder.setView(context.UI {
        linearLayout {
            setPadding(dip(10), dip(10), dip(10), dip(10))
            progressBar {
                setProgressDrawable(resources.getDrawable(R.drawable.loading_drawable))
            }.lparams {
                width = dip(50)
                height = dip(50)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }.view)
    val dialog = builder.create()
    dialog.show()

    // Back presses and outside taps cannot close the spinner; only the caller's dismiss removes
    // it.
    dialog.setCancelable(false)
    return dialog
}

/**
 * Hashes the string's bytes in the platform default charset and writes each digest byte as two
 * lowercase hex digits, so the result is always 32 characters. If MD5 is unavailable, it returns
 * an empty string.
 */
fun md5(string: String): String {
    try {
        val secretBytes = MessageDigest.getInstance("MD5").digest(
            string.toByteArray()
        )
        var md5code = StringBuffer()
        for (i in secretBytes.indices) {
            // Masking with 0xFF maps the signed byte to 0..255, e.g. byte -1 becomes 255 and
            // prints as "ff" rather than "ffffffff".
            var tempInt = secretBytes[i].toInt() and 0xFF
            var tempStr = Integer.toHexString(tempInt)
            // toHexString drops leading zeros, so byte 0x0a gives "a"; the added "0" keeps it at
            // "0a" so every byte takes exactly two characters.
            if (tempStr.length < 2)
                md5code.append("0").append(tempStr) else
                md5code.append(tempStr)
        }
        return md5code.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        return ""
    }
}

/**
 * The listener runs only when startLogin reports a non-empty uid. Otherwise the click opens
 * LoginActivity instead, and the listener is not replayed after login.
 */
fun View.onLoginClick(context: Context, listener: (View) -> Unit) {
    setOnClickListener {
        if (context.startLogin()) {
            listener(it)
        }
    }
}

/**
 * Sets up the one-key login screen with a white nav bar titled onekeyLogin and dark status bar
 * icons. It also uses a 20x20 back button, sets the privacy state to true and takes the number and
 * privacy link colors from colorPrimary. "back" and "button_bg" are passed as image resource
 * names.
 */
fun Activity.oneKeyLoginConfig(): JVerifyUIConfig {
    return JVerifyUIConfig.Builder()
        .setStatusBarColorWithNav(true)
        .setNavColor(Color.WHITE)
        .setNavText(getString(R.string.onekeyLogin))
        .setStatusBarDarkMode(true)
        .setNavTextColor(Color.parseColor("#333333"))
        .setNavReturnImgPath("back")
        .setNavReturnBtnWidth(20)
        .setNavReturnBtnHeight(20)
        .setLogBtnImgPath("button_bg")
        .setPrivacyState(true)
        .setAppPrivacyColor(
            Color.parseColor("#333333"),
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        .setNumberColor(ContextCompat.getColor(this, R.color.colorPrimary))
        .build()
}

/**
 * Wraps each image string in a Banner and shows them all in a full-screen BannerViewPager dialog
 * opened at the given position. Tapping any page dismisses the dialog.
 */
private fun showImageViewer(context: Context, images: ArrayList<String>, position: Int) {
    val dialog = Dialog(context, R.style.fullscreenDialog)
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater
    val view = inflater.inflate(R.layout.banner_dialog, null) as BannerViewPager<Banner, ReViewImageViewHolder>
    val list = ArrayList<com.elvonex.core.beans.Banner>()
    for (i in images) {
        list.add(com.elvonex.core.beans.Banner().apply { image = i })
    }
    // A reveal width of 0 shows one page at a time with no neighbours peeking in.
    view.setRevealWidth(0)
        .setIndicatorSlideMode(4)
        .setInterval(5000)
        .setAdapter(ReViewImageAdapter())
        .setOnPageClickListener {
            dialog.dismiss()
        }
        .create(list)
    view.removeDefaultPageTransformer()
    // The jump to position happens after create(list), because the pager needs its data before it
    // can select an item.
    view.setCurrentItem(position)
    dialog.setCancelable(true)
    dialog.setContentView(view)
    val window = dialog.window
    val layoutParams = window?.attributes
    // Sets the window to MATCH_PARENT in both directions so the pager fills the screen.
    layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
    layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
    dialog.window?.attributes = layoutParams
    dialog.create()
    dialog.show()
}

/**
 * Works the same as showImageViewer, but each Uri is turned into its string form before being
 * placed in a Banner.
 */
private fun showUriImageViewer(context: Context, images: ArrayList<Uri>, position: Int) {
    val dialog = Dialog(context, R.style.fullscreenDialog)
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater
    val view = inflater.inflate(R.layout.banner_dialog, null) as BannerViewPager<Banner, ReViewImageViewHolder>
    val list = ArrayList<com.elvonex.core.beans.Banner>()
    for (i in images) {
        list.add(com.elvonex.core.beans.Banner().apply { image = i.toString() })
    }
    view.setRevealWidth(0)
        .setIndicatorSlideMode(4)
        .setInterval(5000)
        .setAdapter(ReViewImageAdapter())
        .setOnPageClickListener {
            dialog.dismiss()
        }
        .create(list)
    view.removeDefaultPageTransformer()
    view.setCurrentItem(position)
    dialog.setCancelable(true)
    dialog.setContentView(view)
    dialog.create()
    val window = dialog.window
    val layoutParams = window?.attributes
    layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
    layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
    dialog.window?.attributes = layoutParams
    dialog.show()
}

fun Context.reviewImages(images: ArrayList<String>, position: Int) {

    showImageViewer(this, images, position)
}

fun Activity.reviewImages(images: ArrayList<String>, position: Int) {
    showImageViewer(this, images, position)
}

/**
 * Fragment overloads resolve the context with requireContext, which throws when the fragment is
 * not attached.
 */
fun Fragment.reviewImages(images: ArrayList<String>, position: Int) {
    showImageViewer(requireContext(), images, position)
}

fun Activity.reviewImagesFromUri(images: ArrayList<Uri>, position: Int) {
    showUriImageViewer(this, images, position)
}

fun Context.reviewImagesFromUri(images: ArrayList<Uri>, position: Int) {
    showUriImageViewer(this, images, position)
}

fun Fragment.reviewImagesFromUri(images: ArrayList<Uri>, position: Int) {
    showUriImageViewer(requireContext(), images, position)
}

/**
 * Inserts the bitmap into the device's image gallery under the given name with an empty
 * description. When insertImage returns null, the function returns silently with no toast and no
 * listener call.
 */
fun Activity.saveResource(image: Bitmap, name: String, listener: () -> Unit) {
    MediaStore.Images.Media.insertImage(contentResolver, image, name, "") ?: return
    getString(R.string.pictureSaveSuccess).showToast()
    listener()
}


/**
 * Maps "0" to simplified Chinese, "1" to English and "2" to traditional Chinese. Any other code,
 * including an empty string, falls back to simplified Chinese before being applied through
 * MultiLanguages.
 */
fun Activity.setLanguage(language: String) {
    val locale = when (language) {
        "0" -> Locale.SIMPLIFIED_CHINESE
        "1" -> Locale.ENGLISH
        "2" -> Locale.TRADITIONAL_CHINESE
        else -> Locale.SIMPLIFIED_CHINESE
    }
    com.hjq.language.MultiLanguages.setAppLanguage(this, locale)
}

fun Activity.shareWeb(
    title: String,
    message: String,
    icon: String,
    url: String
) {
    doShareWeb(this, title, message, icon, url)
}

fun Fragment.shareWeb(
    title: String,
    message: String,
    icon: String,
    url: String
) {
    doShareWeb(requireActivity(), title, message, icon, url)
}

/**
 * Opens a share board with circular item backgrounds, a light grey rgb(240,244,246) background and
 * cancel button, and no indicator. It shares a web card made of url, title, description and a
 * thumbnail loaded from icon, offered to exactly the four SHARE_MEDIA targets listed.
 */
private fun doShareWeb(
    act: Activity,
    title: String,
    content: String,
    icon: String,
    url: String
) {
    val config: ShareBoardConfig = ShareBoardConfig()
    config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
    config.setCancelButtonBackground(Color.rgb(240, 244, 246))
    config.setShareboardBackgroundColor(Color.rgb(240, 244, 246))
    config.setIndicatorVisibility(false)
    config.setTitleText(act.getString(R.string.share))
    val image = UMImage(act, icon)
    val web = UMWeb(url)
    web.setTitle(title)
    web.setThumb(image)
    web.setDescription(content)
    ShareAction(act).withMedia(web)
        .setDisplayList(
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE
        )
        .open(config)
}

/**
 * The dialog is not cancelable, so an item click in buildListView is what closes it. Only the most
 * recent dialog is kept in listDialog, and item clicks dismiss whichever dialog that field holds.
 */
fun Activity.showListWindow(
    arrayList: ArrayList<com.chad.library.adapter.base.entity.node.BaseNode>,
    listener: (position: Int) -> Unit
) {
    listDialog = AlertDialog.Builder(this, R.style.kyzhGuestLoginDialog)
        .setView(buildListView(this, arrayList, listener))
        .setCancelable(false)
        .create()
    listDialog?.show()
}

/**
 * Returns true outright for the one package name compared here. For any other package, sharing is
 * allowed only when both the QQ and WeChat app ids differ from the fixed strings they are compared
 * with.
 */
fun Context.showShare(): Boolean {
    if (packageName.equals("a94hwan.bjkyzh.star")) {
        return true
    }
    return MyApplication.holder.qqAppId != "QQ_APP_ID_PLACEHOLDER" && MyApplication.holder.wxAppId != "WX_APP_ID_PLACEHOLDER"
}

fun Activity.startGameDetailActivity(gid: String?) {
    openGameDetail(this, gid)
}

fun Context.startGameDetailActivity(gid: String?) {
    openGameDetail(this, gid)
}

fun Fragment.startGameDetailActivity(gid: String?) {
    openGameDetail(requireActivity(), gid)
}

/**
 * The id travels through AppSettings.gid rather than an intent extra, so it is stored before the
 * activity starts. A null gid opens nothing and shows the openGameFailed toast instead.
 */
private fun openGameDetail(context: Context, gid: String?) {
    if (gid != null) {
        AppSettings.gid = gid
        context.startActivity<GameDetailActivity>()
    }

    if (gid == null) {
        Toast.makeText(
            context, context.getString(R.string.openGameFailed),
            Toast.LENGTH_SHORT
        )
            .show()
    }
}

/**
 * An empty uid counts as logged out: it opens LoginActivity and returns false. Any non-empty uid
 * returns true with no navigation, which lets callers use the result as a gate.
 */
fun Context.startLogin(): Boolean {
    if (AppSettings.uid.length <= 0) {
        startActivity<LoginActivity>()
        return false
    }

    return true
}

/**
 * Delegates to the hosting activity and throws if the fragment is detached.
 */
fun Fragment.startLogin() = requireActivity().startLogin()

/**
 * Encrypts the UTF-8 bytes of sSrc with AES/ECB/PKCS5Padding under the key string fixed in the
 * body, then Base64-encodes the result. Every '+' becomes '_', while '/' and '=' stay as they are.
 * Base64.DEFAULT also wraps long output and ends with a newline, and both stay in the returned
 * string. Cipher errors propagate to the caller.
 */
@Throws(Exception::class)
fun aesEncrypt(sSrc: String): String {
    val sKey = "YOUR_AES_KEY_16B"
    val raw: ByteArray = sKey.toByteArray(Charset.forName("utf-8"))
    val skeySpec = SecretKeySpec(raw, "AES")
    val cipher: Cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
    val encrypted: ByteArray = cipher.doFinal(sSrc.toByteArray(Charset.forName("utf-8")))
    return Base64.encodeToString(encrypted, Base64.DEFAULT).replace("+", "_")
}

/**
 * Any receiver works, including null: Kotlin's Any?.toString() gives "null", which is not blank,
 * so a null receiver shows a "null" toast. Blank text shows nothing. The application context is
 * used, so no Activity is needed.
 */
fun Any?.showToast() {
    if (toString().isNotBlank()) {
        Toast.makeText(
            MyApplication.holder.context, toString(),
            Toast.LENGTH_SHORT
        )
            .show()
    }
}

fun Context.appInstall(task: com.lzy.okserver.download.DownloadTask) {
    installApk(this, task)
}

fun Activity.vibrate(time: Long) {
    vibrateDevice(this, time)
}

/**
 * Compresses the bitmap to JPEG at quality 50 in memory and Base64-encodes the bytes with DEFAULT
 * flags, which include line breaks. On IOException it returns an empty string.
 */
fun bitmapToBase64(bitmap: Bitmap): String {

    var result: String = ""
    var baos: ByteArrayOutputStream? = null
    try {
        baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        baos.flush()
        baos.close()

        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the written
        // bytes after close.
        val bitmapBytes: ByteArray = baos.toByteArray()
        result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            if (baos != null) {
                baos.flush()
                baos.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return result
}

fun Context.vibrate(time: Long) {
    vibrateDevice(this, time)
}


/**
 * Uses the same empty-uid test as startLogin but never navigates.
 */
fun isLoggedIn(): Boolean {
    return AppSettings.uid != ""
}

fun Fragment.vibrate(time: Long) {
    vibrateDevice(requireActivity(), time)
}

/**
 * Copies the string as plain text through the application context, labelled with the current time
 * in milliseconds.
 */
fun String.copy() {
    val clipboard: ClipboardManager =
        MyApplication.holder.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(System.currentTimeMillis().toString() + "", this)
    clipboard.setPrimaryClip(clip)
}

/**
 * Below API 26 (O) it uses the plain millisecond vibrate call; from O on it uses a one-shot
 * VibrationEffect of the same length at default amplitude. Both paths need the VIBRATE permission.
 */
private fun vibrateDevice(context: Context, millis: Long) {
    val version = Build.VERSION.SDK_INT;
    if (version < Build.VERSION_CODES.O) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator;
        vibrator.vibrate(millis);
    } else {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator;
        vibrator.vibrate(
            VibrationEffect.createOneShot(
                millis,
                VibrationEffect.DEFAULT_AMPLITUDE
            )
        );
    }
}

/**
 * Encodes the receiver into a width x height QR matrix and paints each cell color_black or
 * color_white into an ARGB_8888 bitmap. It returns null when zxing throws WriterException. The
 * default colors are resolved from MyApplication.instance at call time.
 */
fun String.createQRCodeBitmap(
    width: Int = 200,
    height: Int = 200,
    character_set: String = "UTF-8",
    error_correction_level: String = "L",
    margin: String = "",
    color_black: Int = ContextCompat.getColor(MyApplication.instance, R.color.black),
    color_white: Int = ContextCompat.getColor(MyApplication.instance, R.color.white)
): Bitmap? {

    val hashtable = Hashtable<com.google.zxing.EncodeHintType, Any>()
    // The only hint passed to the encoder is a UTF-8 character set.
    hashtable[com.google.zxing.EncodeHintType.CHARACTER_SET] = "utf-8"
    try {
         val encode = com.google.zxing.qrcode.QRCodeWriter()
            .encode(
             this,
             com.google.zxing.BarcodeFormat.QR_CODE,
             width,
             height,
             hashtable
         )
        // Pixels are stored row by row, so with width 200 the cell at x=3, y=2 lands at index
        // 2*200+3 = 403.
        val pic = IntArray(width * height)

        for (y in 0 until height) {
            for (x in 0 until width) {
                if (encode.get(x, y)) {
                    pic[y * width + x] = color_black

                } else {
                    pic[y * width + x] = color_white
                }
            }
        }
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pic, 0, width, 0, 0, width, height)
        return bitmap
    } catch (e: com.google.zxing.WriterException) {
        e.printStackTrace()

    }
    return null
}

/**
 * Builds a fixed 300x300 pure black-on-white QR bitmap. A null or empty url returns null before
 * any encoding happens.
 */
fun createQRCodeBitmapFromUrl(url: String?): Bitmap? {
    val width = 300
    val height = 300
    val hashtable = Hashtable<com.google.zxing.EncodeHintType, Any>()
    hashtable[com.google.zxing.EncodeHintType.CHARACTER_SET] = "utf-8"
    try {
        if (url == null || "" == url || url.length < 1) {
            return null
        }
        val encode: com.google.zxing.common.BitMatrix = com.google.zxing.qrcode.QRCodeWriter().encode(
            url,
            com.google.zxing.BarcodeFormat.QR_CODE,
            width,
            height,
            hashtable
        )

        val pic = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (encode.get(x, y)) {
                    pic[y * width + x] = Color.BLACK

                } else {
                    pic[y * width + x] = Color.WHITE
                }
            }
        }

        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pic, 0, width, 0, 0, width, height)

        return bitmap
    } catch (e: com.google.zxing.WriterException) {
        e.printStackTrace()
    }
    return null
}

/**
 * Clearing both focus flags means touching the field no longer focuses it; enableEdit restores
 * both flags and requests focus.
 */
fun EditText.disableEdit() {
    isFocusable = false
    isFocusableInTouchMode = false
}

fun Context.drawableToUri(drawableId: Int): Uri {
    return resourceToUri(this, drawableId)
}

fun Activity.drawableToUri(drawableId: Int): Uri {
    return resourceToUri(this, drawableId)
}

fun Fragment.drawableToUri(drawableId: Int): Uri {
    return resourceToUri(requireContext(), drawableId)
}

private fun resourceToUri(context: Context, resID: Int): Uri {
    val resources: Resources = context.getResources()
    val uri: Uri = Uri.parse(
        (ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(resID) + "/"
                + resources.getResourceTypeName(resID) + "/"
                + resources.getResourceEntryName(resID))
    )
    return uri
}

fun EditText.enableEdit() {
    isFocusableInTouchMode = true
    isFocusable = true
    requestFocus()
}

/**
 * Opens the installed APK at sourceDir as a zip and checks every entry whose name contains
 * META-INF/<name>_. Each match strips the tag and stores the rest in AppSettings.sub, so the last
 * matching entry wins. For example, name "coid" with entry META-INF/coid_123 gives "123". When
 * nothing matches, sub keeps its earlier value, and an IOException is only printed.
 */
fun Activity.getChannel(name: String) {
    var channelFile = ""

    val tag = "META-INF/${name}_"
    try {
        val zipfile = ZipFile(applicationInfo.sourceDir)

        zipfile.use { zip ->
            zip.entries().asSequence().forEach { entry ->
                if (entry.name.contains(tag)) {
                    channelFile = entry.name

                    AppSettings.sub=channelFile.replace(tag.toRegex(), "")
                }
            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
    // Only for the "coid" lookup, a sub of "0" left after the scan falls back to reading the
    // channel from the clipboard.
    if ("coid" == name) {
        if (AppSettings.sub=="0"){
            readChannelFromClipboard(this)
        }
    }

}

/**
 * Only plain-text clips are examined. The first item containing "coid_" is split on "_", and its
 * second piece becomes AppSettings.sub, e.g. "coid_42" gives "42". If no item matches or the clip
 * is not plain text, it calls ChannelImpl.requestChannel instead.
 */
private fun readChannelFromClipboard(ctx: Context) {
    val clip = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    if (clip.primaryClipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true) {
        val data = clip.primaryClip
        // With no primary clip the loop runs once, getItemAt is skipped through the null-safe
        // call, and the item stays null.
        val itemCount = data?.itemCount ?: 1
        val listData = ArrayList<String>()
        for (i in 0 until itemCount) {
            val item = data?.getItemAt(i)
            if (item != null && item.text.contains("coid_")) {
                listData.add(item.text.toString())
            }
        }

        if (listData.isNotEmpty()) {
            val coid = listData[0]
            val coids = coid.split("_")
            AppSettings.sub=coids[1]
        } else {
            ChannelImpl.requestChannel()
        }
    } else {

        ChannelImpl.requestChannel()

    }
}

/**
 * Holds the value cached by refreshChannel and appended by md5Sign; it stays empty until
 * refreshChannel has run.
 */
var channel=""
/**
 * Stores the string form of ATools.signValue() in channel and returns it.
 */
fun refreshChannel(): String {
    channel=ATools.signValue().toString()
    return channel
}
/**
 * Returns today's local date as eight digits in yyyyMMdd order. The annotation only silences lint,
 * so java.time must still be available at runtime.
 */
@SuppressLint("NewApi")
fun getCurrentDate(): String{
    return LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE)
}

/**
 * Inflates R.layout.recyclerview and turns off refresh and load-more, so the SmartRefreshLayout
 * only wraps a vertical list. The list is backed by ListWindowAdapter with simple_list_item_1
 * rows.
 */
private fun buildListView(
    activity: Activity,
    data: ArrayList<com.chad.library.adapter.base.entity.node.BaseNode>,
    clickListener: (position: Int) -> Unit
): View {
    var contentView = View.inflate(
        activity, R.layout.recyclerview, null
    )
    val mRec = contentView.findViewById<RecyclerView>(R.id.recyclerView)
    val mRefreshLayout = contentView.findViewById<SmartRefreshLayout>(R.id.root)
    mRefreshLayout.setEnableLoadMore(false)
    mRefreshLayout.setEnableRefresh(false)
    mRec.layoutManager = LinearLayoutManager(activity)

    val mAdapter = ListWindowAdapter(android.R.layout.simple_list_item_1, data)
    mRec.adapter = mAdapter
    mAdapter.setOnItemClickListener(object :
        com.chad.library.adapter.base.listener.OnItemClickListener {
        override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The listener runs first and listDialog is dismissed afterwards, so the dialog is
            // still showing while the callback executes.
            clickListener(position)
            listDialog?.dismiss()
        }
    })
    return contentView

}

/**
 * Concatenates the params in order with no separator, then appends channel and the fixed salt, and
 * returns the MD5 hex of the whole string. For example, ("a","b") with channel "c" hashes "abc"
 * plus the salt.
 */
fun md5Sign(vararg params: String):String{
    var str="";
    params.forEach {
        str+=it
    }
    str+=channel
    str+="SIGN_SALT_PLACEHOLDER"
   return md5(str)
}

/**
 * Hands the downloaded file to AndPermission's install flow with empty callbacks, then reads the
 * package info from the archive. When it parses, every Game row with that packageName is deleted
 * and one new row with the package name and download url is saved. The database update does not
 * depend on the install callbacks.
 */
private fun installApk(reference: Context, task: com.lzy.okserver.download.DownloadTask) {
    val appFile = File(task.progress.filePath)
    com.yanzhenjie.permission.AndPermission.with(reference)
        .install()
        .file(appFile)
        .onGranted { }
        .onDenied { }
        .start()
    val packageInfo: PackageInfo? =
        reference.getPackageManager().getPackageArchiveInfo(
            task.progress.filePath, PackageManager.GET_ACTIVITIES
        )
    if (packageInfo != null) {
        val list =
            LitePal.where("packageName = ?", packageInfo.packageName)
                .find(
                    Game::class.java
                )
        for (all in list) {
            all.delete()
        }
        val gamePlayed = Game()
        gamePlayed.packageName =
            packageInfo.applicationInfo.packageName
        gamePlayed.aurl = task.progress.url
        gamePlayed.save()
    }
}
/**
 * Returns false only when sub differs from "0" and uid is empty; a sub of "0" counts as ready even
 * without a uid.
 */
fun isLoginReady(): Boolean {
    return if (AppSettings.sub == "0") {
        true
    } else if (AppSettings.uid.length > 0){
        true
    }else{
        false
    }
}
/**
 * Checks only that the string is exactly 11 characters long, whatever the characters:
 * "12345678901" passes and "1234567890" fails.
 */
fun isValidPhone(phone: String): Boolean {
    val length: Int = phone.length
    if (length == 11) {
        return true
    }
     return false
}
