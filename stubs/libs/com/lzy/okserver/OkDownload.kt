// Stand-in for OkServer's OkDownload (com.lzy.okserver, not served): the tasks by tag and their worker threads.
package com.lzy.okserver

import com.elvonex.core.settings.AppSettings
import com.lzy.okgo.model.Progress
import com.lzy.okgo.request.GetRequest
import com.lzy.okserver.download.DownloadTask
import java.io.File
import java.util.concurrent.Executors

class OkDownload private constructor() {
    /** As many downloads at once as the saved count when the pool is made (first use after the start). */
    internal val executor by lazy { Executors.newFixedThreadPool(AppSettings.selectDownloadNumber) }
    private val taskMap = LinkedHashMap<String?, DownloadTask>()

    fun getTask(tag: String?) = taskMap[tag]

    fun getTaskMap(): MutableMap<String?, DownloadTask> = taskMap

    fun removeAll(isDeleteFile: Boolean) = taskMap.values.toList().forEach { it.remove(isDeleteFile) }

    companion object {
        private val instance = OkDownload()
        fun getInstance() = instance

        /** The task of [tag], made for [request] into the download folder if there is none yet. */
        fun request(tag: String?, request: GetRequest<File>): DownloadTask = instance.taskMap.getOrPut(tag) {
            DownloadTask(Progress().also {
                it.tag = tag
                it.url = request.url
                it.folder = AppSettings.downloadDir
                it.request = request
            }).fileName(null)
        }

        /** The tasks of saved progresses. */
        fun restore(progresses: List<Progress>) = progresses.map { instance.taskMap.getOrPut(it.tag) { DownloadTask(it) } }
    }
}
