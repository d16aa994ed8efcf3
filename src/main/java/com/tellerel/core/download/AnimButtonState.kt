package com.tellerel.core.download

import android.content.Context

import com.tellerel.core.MyApplication
import com.tellerel.core.R
import com.tellerel.core.util.StorageChecker
import com.tellerel.core.util.AppUtils
import com.tellerel.core.uis.AnimDownloadProgressButton

import g.f.a.m.e_2

import java.io.File

class AnimButtonState {



    /**
     * If a task for this tag is already queued, its current state decides whether to pause, retry,
     * install or resume. Otherwise a new task is created and started. btnStart must be non-null on
     * every path except install.
     */
    fun startDownload(
        context: Context,
        tag: String?,
        name: String?,
        icon: String?,
        btnStart: AnimDownloadProgressButton?
    ) {
        val task = g.f.b.b.c().d(tag)
        if (task != null) { //能在队列中找到下载任务
            // Every branch that keeps the task running registers a new AnimButtonListener, so
            // later progress drives this button.
            when (task.a.j) {
                2 -> {    //暂停当前下载
                    task.h()
                    // The listener is attached even on pause, so the paused state still reaches
                    // the button.
                    task.q(AnimButtonListener(task.a.a, btnStart!!))
                }
                4 -> {    //重试下载
                    // The storage check runs before every start or restart.
                    StorageChecker().check(context)
                    task.v()
                    task.q(AnimButtonListener(task.a.a, btnStart!!))
                }
                5 -> {    //完成
                    val downloadPath = task.a.d
                    // Install only when the downloaded file is still on disk. If it is gone, t()
                    // is called instead.
                    if (File(downloadPath).exists()) {
                        AppUtils.appInstall(context, task)
                    } else {
                        task.t()
                    }
                }
                else -> {
                    StorageChecker().check(context)
                    task.v()
                    task.q(AnimButtonListener(task.a.a, btnStart!!))
                }
            }
        } else {
            StorageChecker().check(context)
            // The header and parameter strings are sent as they stand with every new request.
            val address = g.f.a.b.h<File>(tag).a0("aaa", "111")
                .h0("bbb", "222")
            val model = ApkModel().apply {
                this.iconUrl = icon
                this.name = name
            }
            val new_task = g.f.b.b.m(tag, address)
                .f(name)
                .c(model)
                .u()
            // The listener is attached before v() starts the task, so the first callbacks already
            // reach the button.
            new_task.q(AnimButtonListener(tag, btnStart!!)).v()
        }
    }

    /**
     * With no task for the tag, the button shows the install text.
     */
    fun checkState(tag: String?,btnStart: AnimDownloadProgressButton) {
        val task = g.f.b.b.c().d(tag)
        if (task != null) {
            // The state is painted first. A running task (code 2) only needs its listener
            // re-attached, and its later callbacks update the button.
            state(task.a,btnStart)
            val liteTaskDetail = task.a
            when (liteTaskDetail.j) {
                2 -> {    //下载中，重新注册监听
                    task.q(AnimButtonListener(liteTaskDetail.a, btnStart))
                }
                else -> {
                    state(liteTaskDetail,btnStart)

                }
            }
        } else {
            btnStart.currentText = MyApplication.instance.getString(R.string.install)
        }
    }

    /**
     * Code 2 and any unlisted code leave the button untouched. Progress is passed scaled to 0 to
     * 100.
     */
    fun state(liteTaskDetail: e_2,btnStart: AnimDownloadProgressButton) {
        when (liteTaskDetail.j) {
            3 -> {    //暂停
                btnStart.setProgressText(
                    MyApplication.instance.getString(R.string.resume),
                    (liteTaskDetail.f * 100)
                )
            }
            4 -> {    //出错
                btnStart.setProgressText(
                    MyApplication.instance.getString(R.string.resume),
                    (liteTaskDetail.f * 100)
                )
            }
            5 -> {    //完成
                btnStart.setProgressText(MyApplication.instance.getString(R.string.install), (liteTaskDetail.f * 100))
            }
            0 -> { //未下载
                btnStart.setProgressText(
                    MyApplication.instance.getString(R.string.resume),
                    (liteTaskDetail.f * 100)
                )
            }
            1 -> { //等待中
                btnStart.setProgressText(
                    MyApplication.instance.getString(R.string.inTheLine),
                    (liteTaskDetail.f * 100)
                )
            }
        }
    }
}
