/*
 * Shows a download's progress on an AnimDownloadProgressButton. It is registered on a download
 * task under a tag, and of its callbacks only onProgress does anything. That method picks the
 * button's text, and sometimes its state, from progress.status. Error, finish, remove and start
 * callbacks are empty, so the button changes only through onProgress.
 */
package com.tellerel.core.download

import com.tellerel.core.MyApplication
import com.tellerel.core.R
import com.tellerel.core.uis.AnimDownloadProgressButton

import com.lzy.okgo.model.Progress
import com.lzy.okserver.download.DownloadListener

import java.io.File
import java.text.NumberFormat

class AnimButtonListener(tag: Any?, private val btnStart: AnimDownloadProgressButton) : DownloadListener(tag) {
    /**
     * Percent format with at least two decimals, so a fraction of 0.1234 formats as about 12.34%,
     * with the percent sign placed by the locale.
     */
    private val numberFormat: NumberFormat = NumberFormat.getPercentInstance().apply {
        this.minimumFractionDigits = 2
    }

    override fun onError(progress: Progress) {

    }

    override fun onFinish(file: File, progress: Progress) {

    }

    override fun onProgress(progress: Progress) {
        // The codes in status match the branch comments; 0, 3 and any unlisted code all show the resume
        // text.
        when(progress.status){
            3 -> {    //暂停
                btnStart.currentText = MyApplication.instance.getString(R.string.resume)
            }
            5 -> {    //完成
                // Status 5 is the only branch that switches the button into install state. The
                // other text-only branches leave the state as it was.
                btnStart.state = AnimDownloadProgressButton.STATE_INSTALL
                btnStart.currentText = MyApplication.instance.getString(R.string.install)
            }
            2 -> {       //下载中
                val percent = numberFormat.format(progress.fraction.toDouble())
                // fraction is from 0 to 1, and the button takes 0 to 100, so 0.5 becomes 50.
                btnStart.setProgressText(percent, (progress.fraction * 100))    //设置进度
                // Status 2 is the only branch that puts the button into progress state, after the
                // percentage text and fill are set.
                btnStart.state = AnimDownloadProgressButton.STATE_PROGRESS
            }
            0 -> { //未下载
                btnStart.currentText = MyApplication.instance.getString(R.string.resume)
            }
            1 -> { //等待中
                btnStart.currentText = MyApplication.instance.getString(R.string.inTheLine)
            }
            else -> {
                btnStart.currentText = MyApplication.instance.getString(R.string.resume)
            }
        }
    }

    override fun onRemove(progress: Progress) {
    }

    override fun onStart(progress: Progress) {
    }

}
