/*
 * Intent extra keys, set by FunctionAdapter and read by BrowserActivity.
 */
package com.elvonex.core.settings

/**
 * @Description: 页面之间传参的键
 */
object IntentKeys {
    const val title = "title"
    const val url = "url"
}
