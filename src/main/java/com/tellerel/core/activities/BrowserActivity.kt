/*
 * Built-in browser that shows the title extra and loads the url extra in a WebView.
 */
package com.tellerel.core.activities

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.elvonex.core.settings.IntentKeys
import com.tellerel.core.R

/**
 * @Description: 内置浏览器：打开 url 参数的页面，title 参数为标题（可无）
 */
class BrowserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        // A missing title sets null, which leaves the text empty.
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra(IntentKeys.title)
        // A missing url loads an empty string.
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra(IntentKeys.url) ?: "")
    }
}
