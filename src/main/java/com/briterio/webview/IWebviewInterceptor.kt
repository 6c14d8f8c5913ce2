package com.briterio.webview

import android.webkit.WebView

/**
 * A module feature ("<module>.WebviewInterceptor") that may take over a URL before the web view
 * loads it. Returning true means the module handled the URL and the web view does not load it.
 */
interface IWebviewInterceptor {
    fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean
}
