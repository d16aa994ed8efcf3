package com.tellerel.core.download

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elvonex.atools.ui.ArcButton
import com.elvonex.core.settings.AppSettings
import com.tellerel.core.MyApplication
import com.tellerel.core.R
import com.tellerel.core.util.StorageChecker
import com.tellerel.core.util.AppUtils

import g.f.a.i.g_2
import g.f.a.m.e_2
import g.f.b.f.a_2
import g.f.b.f.b

import java.io.File
import java.text.NumberFormat

class DownloadAdapter(private val context: Context) :
    RecyclerView.Adapter<DownloadAdapter.ViewHolder>() {
    private var type = TYPE_ALL
    private val numberFormat: NumberFormat = NumberFormat.getPercentInstance().apply {
        this.minimumFractionDigits = 2
    }
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var values: List<b>? = null
    /**
     * The tag joins the current list type with the task's a.a, for example type 2 with id "x"
     * gives "2_x". Listeners from different lists therefore do not collide.
     */
    private fun createTag(task: b) = "${type}_${task.a.a}"

    override fun getItemCount() = values?.size ?: 0

    /**
     * Removes, by tag, the listener from every task returned by c().e(). Tags depend on the
     * current type, so call this before the type changes.
     */
    fun unRegister() {
        g.f.b.b.c().e().values.forEach {
            it.x(createTag(it))
        }
    }

    /**
     * Any type other than the three constants stores the type but keeps the previous values.
     */
    fun updateData(type: Int) {
        this.type = type
        if(type == TYPE_ALL){
            values = g.f.b.b.o(g_2.Q().M())
        }
        if (type == TYPE_FINISH){
            values = g.f.b.b.o(g_2.Q().P())
        }
        if(type == TYPE_ING) {
            values = g.f.b.b.o(g_2.Q().O())
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val task = values!![position]
        val key = createTag(task)
        // The same key object goes to both the listener and holder.tag. When a recycled holder is
        // rebound, the older listener fails the identity check and stops writing to it.
        task.q(ListDownloadListener(key, holder))
        holder.tag = key
        holder.task = task
        holder.bind()
        holder.refresh(task.a)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_download_manager, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tag: String? = null
        var task: b? = null
        var download: ArcButton = view.findViewById(R.id.start)
        var icon: ImageView = view.findViewById(R.id.icon)
        var name: TextView = view.findViewById(R.id.name)
        var downloadSize: TextView = view.findViewById(R.id.downloadSize)
        var netSpeed: TextView = view.findViewById(R.id.netSpeed)
        var pbProgress: ProgressBar = view.findViewById(R.id.pbProgress)
        var remove: ImageView = view.findViewById(R.id.remove)

        fun bind(){
            // n is cast to ApkModel, which assumes the task was created with an ApkModel as its
            // extra data.
            val apkModel = task!!.a.n as ApkModel
            Glide.with(context).load(apkModel.iconUrl).into(icon)
            name.text = apkModel.name
        }

        fun remove() {
            // The setting picks the argument passed to r(). The list is reloaded either way, so
            // the removed task disappears.
            if (AppSettings.selectDeleteFile2) {
                task!!.r(false)
                updateData(type)
            } else {
                task!!.r(true)
                updateData(type)
            }
        }
        fun refresh(info: e_2) {
            val current =
                Formatter.formatFileSize(context, info.h)
            val total =
                Formatter.formatFileSize(context, info.g_4)
            downloadSize.text = current + "/" + total
            when (info.j) {
                2 -> {
                    netSpeed.text = MyApplication.instance.getString(R.string.downloading)
                    download.text = MyApplication.instance.getString(R.string.pause)
                }
                0 -> {
                    netSpeed.text = MyApplication.instance.getString(R.string.stop)
                    download.text = MyApplication.instance.getString(R.string.download)
                }
                5 -> {
                    netSpeed.text = MyApplication.instance.getString(R.string.downloadDone)
                    download.text = MyApplication.instance.getString(R.string.install)
                }
                3 -> {
                    netSpeed.text = MyApplication.instance.getString(R.string.pausing)
                    download.text = MyApplication.instance.getString(R.string.resume)
                }
                4 -> {
                    netSpeed.text = MyApplication.instance.getString(R.string.resume)
                    download.text = MyApplication.instance.getString(R.string.resume)
                }
                1 -> {
                    netSpeed.text = MyApplication.instance.getString(R.string.inTheLine)
                    download.text = MyApplication.instance.getString(R.string.queue)
                }
            }
            // A max of 10000 keeps two decimal places of percent, so f = 0.1234 gives progress
            // 1234.
            pbProgress.max = 10000
            pbProgress.progress = (info.f * 10000).toInt()
            // Click handlers are reassigned on every refresh, so they always act on this holder's
            // current task.
            download.setOnClickListener { start() }
            remove.setOnClickListener { remove() }
        }

        fun start() {
            val latest = task!!.a
            when (latest.j) {
                2 -> {    //暂停当前下载
                    task!!.h()
                    // latest was read before h(), so the refresh shows the state from before the
                    // pause. The new state arrives through the listener.
                    refresh(latest)
                }
                0, 3, 4 -> {    //开始下载
                    StorageChecker().check(context)
                    task!!.v()
                    refresh(latest)
                }
                5 -> {    //完成
                    val downloadPath = task!!.a.d
                    // Install only if the file still exists. Otherwise t() is called.
                    if (File(downloadPath).exists()) {
                        AppUtils.appInstall(context, task!!)
                        refresh(latest)
                    } else {
                        task!!.t()
                        refresh(latest)
                    }
                }
                else -> {
                    refresh(latest)
                }
            }
        }
    }

    private inner class ListDownloadListener(tag: Any?, private val holder: ViewHolder) :
        a_2(tag) {
        override fun onError(progress: e_2) {
            progress.q?.printStackTrace()
        }

        override fun onProgress(progress: e_2) {
            // This is an identity check, not an equality check. Only the listener created in the
            // holder's latest bind passes.
            if (tag === holder.tag) {
                holder.refresh(progress)
            }
        }

        override fun onRemove(progress: e_2) {
        }

        override fun onStart(progress: e_2) {
        }

        override fun onFinish(file: File, progress: e_2) {
            // Reloads the current list so a finished task moves between the filtered views.
            updateData(type)
        }
    }

    companion object{
        const val TYPE_ALL = 0
        const val TYPE_FINISH = 1
        const val TYPE_ING = 2
    }


}
