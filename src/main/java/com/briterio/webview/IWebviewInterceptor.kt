package com.briterio.webview

import android.webkit.WebView

/**
 * A module's say over links opened inside the app's web pages: true when it handled the link.
 */
interface IWebviewInterceptor {
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
}
