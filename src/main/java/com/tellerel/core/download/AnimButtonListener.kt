package com.tellerel.core.download

import com.tellerel.core.MyApplication
import com.tellerel.core.R
import com.tellerel.core.uis.AnimDownloadProgressButton

import g.f.a.m.e_2
import g.f.b.f.a_2

import java.io.File
import java.text.NumberFormat

class AnimButtonListener(tag: Any?, private val btnStart: AnimDownloadProgressButton) : a_2(tag) {
    /**
     * Percent format with at least two fraction digits, so a fraction of 0.1234 shows as "12.34%"
     * (separators follow the locale).
     */
    private val numberFormat: NumberFormat = NumberFormat.getPercentInstance().apply {
        this.minimumFractionDigits = 2
    }

    override fun onError(progress: e_2) {

    }

    override fun onFinish(file: File, progress: e_2) {

    }

    override fun onProgress(progress: e_2) {
        val message = "onProgress: ${progress.f * 100}"
        // The codes in j match the branch comments; 0, 3 and any unlisted code all show the resume
        // text.
        when(progress.j){
            3 -> {    //暂停
                btnStart.currentText = MyApplication.instance.getString(R.string.resume)
            }
            5 -> {    //完成
                // Switching the state as well as the text marks the button as an install action
                // rather than a progress display.
                btnStart.state = AnimDownloadProgressButton.STATE_INSTALL
                btnStart.currentText = MyApplication.instance.getString(R.string.install)
            }
            2 -> {       //下载中
                val percent = numberFormat.format(progress.f.toDouble())
                // f is a fraction from 0 to 1, and the button takes 0 to 100, so 0.5 becomes 50.
                btnStart.setProgressText(percent, (progress.f * 100))    //设置进度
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

    override fun onRemove(progress: e_2) {
    }

    override fun onStart(progress: e_2) {
    }

}
