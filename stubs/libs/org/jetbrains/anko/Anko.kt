// Stand-in for Anko (org.jetbrains.anko, not served): the layout DSL, dip, startActivity and colour setters our code calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.io.Serializable

class AnkoContext<out T>(val ctx: Context, val owner: T) : ViewManager {
    private var root: View? = null
    val view: View get() = root ?: throw IllegalStateException("no view was added")
    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        check(root == null) { "the root view is already set" }
        root = view
    }
    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) = throw UnsupportedOperationException()
    override fun removeView(view: View?) = throw UnsupportedOperationException()
}

fun Context.UI(init: AnkoContext<Context>.() -> Unit): AnkoContext<Context> = AnkoContext(this, this).apply(init)

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    // Takes only the init block; Anko's lparams also accepts width, height and gravity arguments.
    fun <T : View> T.lparams(init: LinearLayout.LayoutParams.() -> Unit): T {
        layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply(init)
        return this
    }
}

private val ViewManager.context: Context
    get() = if (this is AnkoContext<*>) ctx else (this as ViewGroup).context

private fun <V : View> ViewManager.add(view: V, init: V.() -> Unit): V {
    view.init()
    if (this is ViewGroup) addView(view) else addView(view, view.layoutParams)
    return view
}

fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout = add(_LinearLayout(context), init)

fun ViewManager.progressBar(init: ProgressBar.() -> Unit): ProgressBar = add(ProgressBar(context), init)

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

object AnkoInternals {
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        // Each value is cast to Serializable, so a Parcelable or Bundle that is not Serializable
        // throws ClassCastException, while Anko puts those types through their own putExtra
        // overloads.
        for ((key, value) in params) intent.putExtra(key, value as Serializable?)
        ctx.startActivity(intent)
    }
}

var View.backgroundColorResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(res) = setBackgroundColor(ContextCompat.getColor(context, res))

var TextView.textColorResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(res) = setTextColor(ContextCompat.getColor(context, res))
