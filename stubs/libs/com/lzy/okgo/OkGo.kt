// Stand-in for OkGo (com.lzy.okgo, not served): the GET request builder that downloads start from.
package com.lzy.okgo

import com.lzy.okgo.request.GetRequest

object OkGo {
    fun <T> get(url: String?): GetRequest<T> = GetRequest(url)
}
