// Stand-in for OkServer's download task (com.lzy.okserver.download.DownloadTask; OkServer is not served).
package com.lzy.okserver.download

import com.lzy.okgo.model.Progress

class DownloadTask(@JvmField val progress: Progress)
