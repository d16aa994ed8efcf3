// Stand-in for OkServer's DownloadTask (com.lzy.okserver, not served): streams an HTTP GET to a file on a
// worker thread (resuming with a Range request) and tells its listeners on the main thread.
package com.lzy.okserver.download

import android.os.Handler
import android.os.Looper
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL

class DownloadTask(@JvmField val progress: Progress) {
    private val listeners = LinkedHashMap<Any?, DownloadListener>()
    private val main = Handler(Looper.getMainLooper())
    /** Token of the running worker; a worker whose token is no longer current stops. */
    @Volatile private var worker: Any? = null

    /** Name of the file in the folder; null takes the last part of the URL. */
    fun fileName(name: String?) = apply {
        progress.fileName = name ?: progress.url?.substringBefore('?')?.substringAfterLast('/')
        progress.filePath = File(progress.folder, progress.fileName ?: "").path
    }

    fun extra1(extra: Serializable?) = apply { progress.extra1 = extra }

    fun save() = apply { DownloadManager.getInstance().replace(progress) }

    fun register(listener: DownloadListener) = apply { listeners[listener.tag] = listener }

    fun unRegister(tag: String) {
        listeners.remove(tag)
    }

    /**
     * OkServer throws here when the task was never saved and, for a finished task, reports the
     * existing file again; this needs no save() and downloads a finished task again.
     */
    fun start() {
        synchronized(this) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return
            progress.status = Progress.WAITING
            post { it.onStart(progress) }
            val token = Any().also { worker = it }
            OkDownload.getInstance().executor.execute { download(token) }
        }
    }

    fun pause() {
        synchronized(this) {
            if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) return
            worker = null
            progress.status = Progress.PAUSE
        }
        post { it.onProgress(progress) }
    }

    /** Downloads again from the first byte. */
    fun restart() {
        pause()
        File(progress.filePath!!).delete()
        progress.currentSize = 0
        progress.fraction = 0f
        progress.status = Progress.NONE
        save().start()
    }

    fun remove(isDeleteFile: Boolean) = apply {
        pause()
        if (isDeleteFile) File(progress.filePath!!).delete()
        DownloadManager.getInstance().delete(progress.tag)
        OkDownload.getInstance().getTaskMap().remove(progress.tag)
        post { it.onRemove(progress) }
    }

    private fun post(call: (DownloadListener) -> Unit) {
        main.post { listeners.values.toList().forEach(call) }
    }

    private fun download(token: Any) {
        synchronized(this) {
            if (worker !== token) return
            progress.status = Progress.LOADING
        }
        post { it.onProgress(progress) }
        try {
            val file = File(progress.filePath!!).apply { parentFile?.mkdirs() }
            val request = progress.request!!
            // Opened with HttpURLConnection instead of OkGo's OkHttp client, so OkHttp
            // interceptors and client settings play no part in the download.
            val connection = URL(request.fullUrl()).openConnection() as HttpURLConnection
            request.headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            val done = if (file.length() == progress.currentSize) progress.currentSize else 0
            if (done > 0) connection.setRequestProperty("Range", "bytes=$done-")
            if (connection.responseCode !in 200..299) throw IOException("HTTP " + connection.responseCode)
            // 206 goes on from the bytes there; any other answer is the whole file
            val append = connection.responseCode == HttpURLConnection.HTTP_PARTIAL
            progress.currentSize = if (append) done else 0
            val length = connection.contentLengthLong
            progress.totalSize = if (length < 0) -1 else progress.currentSize + length
            var shown = 0L
            connection.inputStream.use { input ->
                FileOutputStream(file, append).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0 || worker !== token) break
                        output.write(buffer, 0, n)
                        progress.currentSize += n
                        if (progress.totalSize > 0) progress.fraction = progress.currentSize.toFloat() / progress.totalSize
                        if (System.currentTimeMillis() - shown > 300) {
                            shown = System.currentTimeMillis()
                            post { it.onProgress(progress) }
                        }
                    }
                }
            }
            synchronized(this) {
                if (worker !== token) return
                // a body that ends before the announced length is an error, not a finished file
                if (progress.currentSize < progress.totalSize) throw IOException("cut off at " + progress.currentSize)
                worker = null
                progress.totalSize = progress.currentSize
                progress.fraction = 1f
                progress.status = Progress.FINISH
            }
            post {
                it.onProgress(progress)
                it.onFinish(file, progress)
            }
        } catch (e: Exception) {
            synchronized(this) {
                if (worker !== token) return
                worker = null
                progress.exception = e
                progress.status = Progress.ERROR
            }
            post {
                it.onProgress(progress)
                it.onError(progress)
            }
        }
    }
}
