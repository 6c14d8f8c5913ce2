/*
 * Shows a string of HTML inside a page that carries an asset stylesheet and the layout's text
 * direction, and hides itself when the string is empty. Every clicked link is routed away from the
 * view itself. The client records the zoom scale, and resizeWebView multiplies it by the content
 * height to set the layout height. This happens before the first draw and after each scale change,
 * unless matchHeightToContent is false in XML.
 */
package com.briterio.webview.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw

import co.selrania.android.collections.bindable.view.IBindableView
import co.selrania.android.ui.util.useStyledAttributes
import co.selrania.android.utils.StorageUtils

import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.util.SocialLinkUtil

/**
 * Provides some basic HTML formatting and basic overridable logic.
 *
 */
open class RichTextWebView @JvmOverloads constructor(
    context : Context,
    attrs : AttributeSet? = null,
    defStyleAttr : Int = 0
) : WebView(context, attrs, defStyleAttr), IBindableView<String> {

    private val css = StorageUtils.readAsset(context, "styles.css")
    /**
     * The direction is read once at construction, so later layout direction changes do not reach
     * the prefix.
     */
    private val prefix = """<html dir="$htmlDirection" lang=""><head><style type="text/css">$css</style></head><body>"""
    private val suffix = """</body></html>"""

    private var matchHeightToContent = true


    /**
     * This is the last scale reported by onScaleChanged, and it turns contentHeight into view
     * pixels.
     */
    private var webViewScale : Float = 1f

    // Text direction of the current layout, as used by the HTML dir attribute
    private val htmlDirection : String
        get() = if (resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) "rtl" else "ltr"

    init {

        with(settings) {
            javaScriptEnabled = true
        }

        // A transparent background lets the parent show behind the page.
        setBackgroundColor(Color.TRANSPARENT)


        useStyledAttributes(
            attrs,
            R.styleable.RichTextWebView
        ) {

            // The default is true when the attribute is absent.
            matchHeightToContent = getBoolean(R.styleable.RichTextWebView_matchHeightToContent, true)

        }


        webViewClient = object : WebViewClient() {

            override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {

                webViewScale = newScale
                resizeWebView()

                super.onScaleChanged(view, oldScale, newScale)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                url?.takeIf { it.isNotBlank() }?.let {
                    openLink(it)
                }
                // Returning true keeps the WebView from navigating by itself, and null or blank
                // URLs are dropped with no action.
                return true
            }
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                openLink(request.url.toString())
                return true
            }

        }

        // Sizes the view once before its next draw, when content may already have a height.
        doOnPreDraw {

            resizeWebView()

        }

    }

    override fun bind(model : String) {

        if (model.isEmpty()) {
            visibility = GONE
        } else {

            // The asset base URL lets relative references in the HTML resolve to app assets.
            loadDataWithBaseURL("file:///android_asset/", "$prefix$model$suffix", "text/html", "UTF-8", null)
            visibility = VISIBLE

        }

    }

    internal fun resizeWebView() {

        if (!matchHeightToContent) {
            return
        }

        val height = (contentHeight * webViewScale).toInt()
        // A zero height means no content height yet, so the current height is kept. For example,
        // contentHeight 400 at scale 1.5 gives 600. Reassigning layoutParams makes the view lay
        // out again.
        if (height != 0) {
            layoutParams = layoutParams.apply {
                this.height = height
            }
        }

    }

    private fun openLink(url: String) {
        val urlScheme: String = CoreApp.from(context).urlScheme

        // App-scheme URLs go first, then URLs the in-app web view supports, and anything else goes
        // to another app.
        when {
            url.startsWith(urlScheme) -> {

                // Let the app handle it
                CoreApp.from(context)
                    .open(context, Uri.parse(url))

            }
            WebviewActivity.supportsOpeningInWebview(url) -> {

                // Open it in a WebView activity
                val intent = Intent(context, WebviewActivity::class.java)
                intent.data = Uri.parse(url)
                ContextCompat.startActivity(context, intent, null)

            }
            else -> {
                // Open in another App
                SocialLinkUtil.openWebsite(context, url)
            }
        }
    }

}
