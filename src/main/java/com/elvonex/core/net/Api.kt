package com.elvonex.core.net

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * @Description: 服务器地址与请求：后台线程发送，fastjson 解析，主线程回调
 */
object Api {

    /**
     * 服务器地址，由系统属性 api.baseUrl 设置（测试与启动命令把它指向本机的服务器替身）
     */
    var baseUrl: String = System.getProperty("api.baseUrl") ?: "http://localhost:8080"

    private val executor = Executors.newCachedThreadPool()
    private val main = Handler(Looper.getMainLooper())

    /**
     * POSTs the params as a form to baseUrl + path. The server answers {"code":0,"msg":"","data":...};
     * code 0 hands data on to onSuccess, any other code goes to onRefused (by default onError with the
     * message), a failed request hands its message to onError.
     */
    fun post(
        path: String, params: Map<String, Any?>, onError: (String) -> Unit,
        onRefused: (code: Int, msg: String) -> Unit = { _, msg -> onError(msg) }, onSuccess: (Any?) -> Unit
    ) {
        val url = baseUrl.trimEnd('/') + "/" + path
        executor.execute {
            val result = runCatching {
                val body = params.entries.joinToString("&") {
                    it.key + "=" + URLEncoder.encode(it.value?.toString() ?: "", "UTF-8")
                }
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(body.toByteArray()) }
                JSON.parseObject(connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
            }
            main.post {
                val json = result.getOrNull()
                when {
                    json == null -> onError(result.exceptionOrNull()?.message ?: "")
                    json.getIntValue("code") != 0 -> onRefused(json.getIntValue("code"), json.getString("msg") ?: "")
                    else -> onSuccess(json["data"])
                }
            }
        }
    }
}
