// Stand-in for OkGo's DownloadManager (com.lzy.okgo, not served): keeps the Progress of every saved task.
package com.lzy.okgo.db

import com.lzy.okgo.model.Progress

class DownloadManager private constructor() {
    /**
     * Held only in memory here, so every saved progress is lost with the process; OkGo keeps them
     * in SQLite.
     */
    private val saved = LinkedHashMap<String?, Progress>()

    fun replace(progress: Progress) = synchronized(saved) { saved[progress.tag] = progress }

    fun delete(tag: String?) = synchronized(saved) { saved.remove(tag) }

    fun getAll(): List<Progress> = synchronized(saved) { saved.values.toList() }

    fun getFinished() = getAll().filter { it.status == Progress.FINISH }

    fun getDownloading() = getAll().filter { it.status != Progress.FINISH }

    companion object {
        private val instance = DownloadManager()
        fun getInstance() = instance
    }
}
