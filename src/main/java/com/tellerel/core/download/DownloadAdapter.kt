/*
 * Lists OkDownload tasks in a RecyclerView, filtered by the type chosen in updateData (all,
 * finished or downloading) and restored from the download database. Each bound row registers a
 * ListDownloadListener under a tag built from the type and the task's tag. The listener refreshes
 * its row on progress and reloads the whole list when a download finishes. ViewHolder.refresh
 * fills in sizes, status text and the progress bar, and wires the row's buttons; the start button
 * pauses, starts, installs or restarts depending on status. The type field is shared by tag
 * building, reloading and unRegister.
 */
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
import com.tellerel.core.util.appInstall

import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask

import java.io.File
import java.text.NumberFormat

class DownloadAdapter(private val context: Context) :
    RecyclerView.Adapter<DownloadAdapter.ViewHolder>() {
    /**
     * The current filter. It is also the first part of every listener tag, so it must match the
     * type the listeners were registered under.
     */
    private var type = TYPE_ALL
    private val numberFormat: NumberFormat = NumberFormat.getPercentInstance().apply {
        this.minimumFractionDigits = 2
    }
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Null until the first updateData call. Until then getItemCount reports 0, so
     * onBindViewHolder's !! is not reached before data exists.
     */
    private var values: List<DownloadTask>? = null
    /**
     * The tag joins the current list type with the task's progress.tag, for example type 2 with id "x"
     * gives "2_x". Listeners from different lists therefore do not collide.
     */
    private fun createTag(task: DownloadTask) = "${type}_${task.progress.tag}"

    override fun getItemCount() = values?.size ?: 0

    /**
     * Removes, by tag, the listener from every task in the task map. Tags depend on the
     * current type, so call this before the type changes.
     */
    fun unRegister() {
        OkDownload.getInstance().getTaskMap().values.forEach {
            it.unRegister(createTag(it))
        }
    }

    /**
     * Each known type replaces values with the tasks restored from the matching database query.
     * Any other type keeps the previous list, but the type is still recorded and the view is still
     * notified.
     */
    fun updateData(type: Int) {
        this.type = type
        if(type == TYPE_ALL){
            values = OkDownload.restore(DownloadManager.getInstance().getAll())
        }
        if (type == TYPE_FINISH){
            values = OkDownload.restore(DownloadManager.getInstance().getFinished())
        }
        if(type == TYPE_ING) {
            values = OkDownload.restore(DownloadManager.getInstance().getDownloading())
        }
        // Rebinding the visible rows runs onBindViewHolder again, and that registers a listener
        // again for each row.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val task = values!![position]
        val key = createTag(task)
        // The listener is registered with the same key object that the next line stores in
        // holder.tag, and ListDownloadListener compares the two.
        task.register(ListDownloadListener(key, holder))
        holder.tag = key
        holder.task = task
        // bind fills in the icon and name; refresh then sets the sizes, status and progress from
        // the task's current progress.
        holder.bind()
        holder.refresh(task.progress)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_download_manager, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Holds one row's views plus the task and listener tag it is bound to. onBindViewHolder sets
     * tag and task before bind or refresh runs, so the !! calls depend on that order.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tag: String? = null
        var task: DownloadTask? = null
        var download: ArcButton = view.findViewById(R.id.start)
        var icon: ImageView = view.findViewById(R.id.icon)
        var name: TextView = view.findViewById(R.id.name)
        var downloadSize: TextView = view.findViewById(R.id.downloadSize)
        var netSpeed: TextView = view.findViewById(R.id.netSpeed)
        var pbProgress: ProgressBar = view.findViewById(R.id.pbProgress)
        var remove: ImageView = view.findViewById(R.id.remove)

        fun bind(){
            // extra1 is cast to ApkModel, which assumes the task was created with an ApkModel as its
            // extra data.
            val apkModel = task!!.progress.extra1 as ApkModel
            Glide.with(context).load(apkModel.iconUrl).into(icon)
            name.text = apkModel.name
        }

        fun remove() {
            // With "delete file" on, remove() deletes the file too. The list is reloaded either way, so
            // the removed task disappears.
            if (AppSettings.selectDeleteFile) {
                task!!.remove(true)
                updateData(type)
            } else {
                task!!.remove(false)
                updateData(type)
            }
        }
        /**
         * Runs on bind, after each button action and from the listener. Sizes use the platform
         * file size formatter, so byte counts appear as current/total in readable units.
         */
        fun refresh(info: Progress) {
            val current =
                Formatter.formatFileSize(context, info.currentSize)
            val total =
                Formatter.formatFileSize(context, info.totalSize)
            downloadSize.text = current + "/" + total
            // Status 4 shows the resume text in both labels, and an unknown status leaves both
            // labels as they were.
            when (info.status) {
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
            // A max of 10000 keeps two decimal places of percent, so fraction 0.1234 gives progress
            // 1234.
            pbProgress.max = 10000
            pbProgress.progress = (info.fraction * 10000).toInt()
            // The click listeners are set again on every refresh, replacing the previous ones, and
            // they act on whichever task the holder holds when clicked.
            download.setOnClickListener { start() }
            remove.setOnClickListener { remove() }
        }

        /**
         * The status is read from the task's live progress rather than from the value last shown
         * in the row.
         */
        fun start() {
            val latest = task!!.progress
            when (latest.status) {
                2 -> {    //暂停当前下载
                    task!!.pause()
                    // latest is the task's own progress, so the refresh already shows the pause. The
                    // listener brings the same state again.
                    refresh(latest)
                }
                // Not-downloaded, paused and failed tasks all start after a storage check. No
                // listener is registered here because onBindViewHolder already registered one.
                0, 3, 4 -> {    //开始下载
                    StorageChecker().check(context)
                    task!!.start()
                    refresh(latest)
                }
                5 -> {    //完成
                    val downloadPath = task!!.progress.filePath
                    // Install only if the file still exists. Otherwise restart() downloads it again.
                    if (File(downloadPath).exists()) {
                        context.appInstall(task!!)
                        refresh(latest)
                    } else {
                        task!!.restart()
                        refresh(latest)
                    }
                }
                else -> {
                    // Status 1 (waiting) and unknown codes only refresh the row.
                    refresh(latest)
                }
            }
        }
    }

    /**
     * Keyed by the createTag string. onError only prints the stack trace when the progress carries
     * an exception.
     */
    private inner class ListDownloadListener(tag: Any?, private val holder: ViewHolder) :
        DownloadListener(tag) {
        override fun onError(progress: Progress) {
            progress.exception?.printStackTrace()
        }

        override fun onProgress(progress: Progress) {
            // === compares references, so only the exact string object stored at the holder's
            // latest bind matches. A listener left from an earlier bind of a recycled holder is
            // ignored, even if its string is equal in content.
            if (tag === holder.tag) {
                holder.refresh(progress)
            }
        }

        override fun onRemove(progress: Progress) {
        }

        override fun onStart(progress: Progress) {
        }

        override fun onFinish(file: File, progress: Progress) {
            // A finished task can move between the filtered lists, so the whole list is reloaded
            // for the current type.
            updateData(type)
        }
    }

    /**
     * Filter values for updateData. TYPE_FINISH selects finished tasks and TYPE_ING selects tasks
     * still downloading.
     */
    companion object{
        const val TYPE_ALL = 0
        const val TYPE_FINISH = 1
        const val TYPE_ING = 2
    }


}
