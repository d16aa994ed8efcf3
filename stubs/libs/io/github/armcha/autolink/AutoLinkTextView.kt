// Stand-in for AutoLinkTextView V2 (io.github.armcha.autolink), not served: links the URLs in its text, shows each by its transformation and reports clicks.
package io.github.armcha.autolink

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

open class Mode(val modeName: String)

object MODE_URL : Mode("Url")

data class AutoLinkItem(
    var startPoint: Int,
    var endPoint: Int,
    val originalText: String,
    val transformedText: String,
    val mode: Mode
)

class AutoLinkTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    // Nullable: TextView's constructor calls setText before these are set.
    private val modes: MutableList<Mode>? = ArrayList()
    private val transformations: MutableMap<String, String>? = HashMap()
    private var onClick: ((AutoLinkItem) -> Unit)? = null
    var urlModeColor: Int = Color.BLUE

    fun addAutoLinkMode(vararg modes: Mode) {
        this.modes?.addAll(modes)
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun addUrlTransformations(vararg pairs: Pair<String, String>) {
        transformations?.putAll(pairs)
    }

    fun onAutoLinkClick(body: (AutoLinkItem) -> Unit) {
        onClick = body
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (text == null || modes?.contains(MODE_URL) != true) return super.setText(text, type)
        val out = SpannableStringBuilder()
        var last = 0
        // Only http and https links made of these characters are found; the library's URL mode
        // also matches addresses that have no scheme.
        Regex("https?://[\\w.:/?=&%#~+-]+").findAll(text).forEach { match ->
            out.append(text, last, match.range.first)
            val shown = transformations?.get(match.value) ?: match.value
            val item = AutoLinkItem(out.length, out.length + shown.length, match.value, shown, MODE_URL)
            out.append(shown)
            out.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClick?.invoke(item)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = urlModeColor
                }
            }, item.startPoint, item.endPoint, 0)
            last = match.range.last + 1
        }
        out.append(text, last, text.length)
        super.setText(out, BufferType.SPANNABLE)
    }
}
