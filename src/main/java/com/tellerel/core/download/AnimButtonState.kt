/*
 * Drives one download button from OkDownload's task queue, looked up by tag. startDownload reacts
 * to a click, checkState restores the button when it is shown again, and state maps a stored
 * progress onto button text and fill. What happens to an existing task depends on its status: a
 * running task is paused, a failed or idle one is started after a storage check, and a finished
 * one is installed if its file is still on disk. With no task, a new one is built with the tag as
 * the URL, then saved and started. Every path except the finished one registers an
 * AnimButtonListener so later progress reaches the button.
 */
package com.tellerel.core.download

import android.content.Context

import com.tellerel.core.MyApplication
import com.tellerel.core.R
import com.tellerel.core.util.StorageChecker
import com.tellerel.core.util.appInstall
import com.tellerel.core.uis.AnimDownloadProgressButton

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload

import java.io.File

class AnimButtonState {



    fun startDownload(
        context: Context,
        tag: String?,
        name: String?,
        icon: String?,
        btnStart: AnimDownloadProgressButton?
    ) {
        // getTask returns the task OkDownload already holds under this tag, or null when none
        // exists yet, which leads to the new-task branch.
        val task = OkDownload.getInstance().getTask(tag)
        if (task != null) { //能在队列中找到下载任务
            when (task.progress.status) {
                2 -> {    //暂停当前下载
                    task.pause()
                    task.register(AnimButtonListener(task.progress.tag, btnStart!!))
                }
                4 -> {    //重试下载
                    // Storage is checked before each start, including this retry of a failed
                    // download.
                    StorageChecker().check(context)
                    task.start()
                    task.register(AnimButtonListener(task.progress.tag, btnStart!!))
                }
                5 -> {    //完成
                    val downloadPath = task.progress.filePath
                    // Install only when the downloaded file is still on disk. If it is gone, restart()
                    // downloads it again.
                    if (File(downloadPath).exists()) {
                        context.appInstall(task)
                    } else {
                        // This branch registers no listener, so the button follows the restarted
                        // download only if a listener is already attached.
                        task.restart()
                    }
                }
                else -> {
                    StorageChecker().check(context)
                    task.start()
                    task.register(AnimButtonListener(task.progress.tag, btnStart!!))
                }
            }
        } else {
            StorageChecker().check(context)
            // The tag doubles as the GET request URL, and the header and parameter are sent
            // exactly as written.
            val request = OkGo.get<File>(tag).headers("aaa", "111")
                .params("bbb", "222")
            // The ApkModel carries the icon URL and name along with the task as extra1.
            // DownloadAdapter later casts it back to fill the list row.
            val model = ApkModel().apply {
                this.iconUrl = icon
                this.name = name
            }
            // save() stores the task so it can be restored later, for example when getTask looks
            // it up by tag in checkState.
            val newTask = OkDownload.request(tag, request)
                .fileName(name)
                .extra1(model)
                .save()
            // The listener is attached before start() starts the task, so the first callbacks already
            // reach the button.
            newTask.register(AnimButtonListener(tag, btnStart!!)).start()
        }
    }

    /**
     * With an existing task, state first applies the stored progress, then a running task gets a
     * new listener. With no task, the button shows the install text. state has no branch for
     * status 2, so a running task's button is updated only by that listener.
     */
    fun checkState(tag: String?,btnStart: AnimDownloadProgressButton) {
        val task = OkDownload.getInstance().getTask(tag)
        if (task != null) {
            state(task.progress,btnStart)
            val progress = task.progress
            when (progress.status) {
                2 -> {    //下载中，重新注册监听
                    task.register(AnimButtonListener(progress.tag, btnStart))
                }
                else -> {
                    state(progress,btnStart)

                }
            }
        } else {
            btnStart.currentText = MyApplication.instance.getString(R.string.install)
        }
    }

    /**
     * Sets the text and fill from a stored progress; a fraction of 0.4 gives a fill of 40.
     * Statuses 0, 3 and 4 show the resume text, 1 shows the queue text and 5 the install text.
     * Status 2 and unknown codes leave the button unchanged.
     */
    fun state(progress: Progress,btnStart: AnimDownloadProgressButton) {
        when (progress.status) {
            3 -> {    //暂停
                btnStart.setProgressText(
                    MyApplication.instance.getString(R.string.resume),
                    (progress.fraction * 100)
                )
            }
            4 -> {    //出错
                btnStart.setProgressText(
                    MyApplication.instance.getString(R.string.resume),
                    (progress.fraction * 100)
                )
            }
            5 -> {    //完成
                btnStart.setProgressText(MyApplication.instance.getString(R.string.install), (progress.fraction * 100))
            }
            0 -> { //未下载
                btnStart.setProgressText(
                    MyApplication.instance.getString(R.string.resume),
                    (progress.fraction * 100)
                )
            }
            1 -> { //等待中
                btnStart.setProgressText(
                    MyApplication.instance.getString(R.string.inTheLine),
                    (progress.fraction * 100)
                )
            }
        }
    }
}
