/*
 * Hosts one WebView screen that loads the URL passed under ARG_URL, first offering it to each
 * enabled module's IWebviewInterceptor. onViewCreated does all the wiring: inset padding, toolbar
 * menu, cookies, swipe-to-refresh, a WebChromeClient that mirrors the page title and progress and
 * shows fullscreen custom views, and a WebViewClient that toggles the progress bar, updates the
 * back and next items and sends link clicks through shouldOverrideUrlLoading. The clients and the
 * back handling share the menu items, the custom view fields and backPressCallback. That callback
 * is added to the activity's dispatcher once the WebView has history, and it turns itself off when
 * history runs out. onPause and onResume pause and resume the WebView and its timers, and onPause
 * also flushes cookies.
 */
package com.briterio.webview.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import co.selrania.android.ui.widget.NoveTextView

import com.briterio.base.CoreApp
import com.briterio.base.Modules
import com.briterio.base.R
import com.briterio.base.util.StyleUtil
import com.briterio.base.view.CoreFragment
import com.briterio.webview.IWebviewInterceptor

import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState

/**
 * Toolbar menu clicks reach onMenuItemClick because onViewCreated registers the fragment itself as
 * the toolbar's click listener.
 */
class WebviewFragment: CoreFragment(R.layout.webview_fragment) {

    companion object {
        /**
         * String - The URL to load in the webview
         */
        const val ARG_URL = "WebviewFragment.URL"

        /**
         * Returns false when the string contains either listed host substring, and true otherwise,
         * including for null. This is a plain substring test, so a URL that only carries one of
         * these strings in its query also returns false.
         */
        fun supportsOpeningInWebview(uri: String?): Boolean {
            if(uri?.contains("youtube.com") == true || uri?.contains("youtu.be") == true) {
                return false
            }

            return true
        }
    }

    /**
     * Set once in onViewCreated and used for the first load and for the Open action, so navigating
     * inside the page never changes what Open hands to another app.
     */
    private var originalUrl : Uri? = null

    /**
     * These stay null until onViewCreated adds them, and updateOptionsMenu checks for null before
     * using them.
     */
    private var menuBack: MenuItem? = null
    private var menuNext: MenuItem? = null
    private var menuOpen: MenuItem? = null

    /**
     * Non-null while the page shows a fullscreen view; while set, a back press closes that view
     * instead of navigating.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    /**
     * Starts enabled but is only added to the dispatcher by the page callbacks. Its order of
     * checks is: close the overlay, else step back in WebView history, else disable itself so the
     * activity's onBackPressed goes on to the next handler instead of returning here.
     */
    private val backPressCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if(customView != null) {
                hideOverlay()
                return
            }

            if (view?.findViewById<WebView>(R.id.webview)?.canGoBack() == true) {
                this@WebviewFragment.view?.findViewById<WebView>(R.id.webview)!!.goBack()
            } else {
                this.isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads the bottom of the refresh layout by the bottom system window inset so page content
        // ends above the navigation bar; on API levels below 20 no listener is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Insetter.setOnApplyInsetsListener(view, object : OnApplyInsetsListener {
                override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
                    val swipeRefresh = this@WebviewFragment.view?.findViewById<View>(R.id.swiperefresh)!!
                    swipeRefresh.setPadding(
                        swipeRefresh.paddingLeft,
                        swipeRefresh.paddingTop,
                        swipeRefresh.paddingRight,
                        insets.systemWindowInsetBottom
                    )
                }
            })
            view.requestApplyInsets()
        }

        // With no URL argument, everything below is skipped and the WebView is neither configured
        // nor loaded.
        val urlStr = arguments?.getString(ARG_URL) ?: return
        val url = Uri.parse(urlStr) ?: return
        originalUrl = url

        // Adds the status bar height to the top padding so the toolbar sits below the status bar.
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.setPadding(
            toolbar.paddingLeft,
            toolbar.paddingTop + StyleUtil.getStatusBarPadding(view.context),
            toolbar.paddingRight,
            toolbar.paddingBottom
        )

        // Third-party cookies are set per WebView, and that call exists only from API 21.
        CookieSyncManager.createInstance(view.context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(requireView().findViewById(R.id.webview), true)
        }

        // The ids 1 to 3 also set the display order; clicks are matched by comparing MenuItem
        // objects, not ids.
        menuOpen = toolbar.menu.add(Menu.NONE, 1, 1, R.string.webview_btn_open)
        menuBack = toolbar.menu.add(Menu.NONE, 2, 2, R.string.webview_btn_back)
        menuNext = toolbar.menu.add(Menu.NONE, 3, 3, R.string.webview_btn_next)
        toolbar.setOnMenuItemClickListener(this)

        val layout = requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
        layout.setOnRefreshListener { view.findViewById<WebView>(R.id.webview).reload() }

        // Remote debugging of web contents follows the app's debuggable flag, so it is on only for
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                (view.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )
        }

        requireView().findViewById<WebView>(R.id.webview).webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)

                this@WebviewFragment.view?.findViewById<NoveTextView>(R.id.txt_toolbar_title)?.text = title
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                this@WebviewFragment.view?.findViewById<ProgressBar>(R.id.progressbar)?.progress =
                    newProgress
            }

            // Places the fullscreen view inside main_content and hides the toolbar; hideOverlay
            // undoes both.
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                super.onShowCustomView(view, callback)
                customView = view
                customViewCallback = callback

                view.visibility = View.VISIBLE
                this@WebviewFragment.view?.findViewById<FrameLayout>(R.id.main_content)!!.addView(view)
                this@WebviewFragment.view?.findViewById<Toolbar>(R.id.toolbar)!!.visibility = View.GONE
            }

            // hideOverlay removes the view and notifies the stored callback before the base class
            // runs.
            override fun onHideCustomView() {
                hideOverlay()
                super.onHideCustomView()
            }
        }

        requireView().findViewById<WebView>(R.id.webview).setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // LOAD_NO_CACHE with the app cache off means pages always load from the network. Wide
        // viewport plus overview mode fits pages to the screen width, and compatibility mode lets
        // https pages load some http subresources.
        val webSettings = requireView().findViewById<WebView>(R.id.webview).settings
        webSettings.apply {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            setAppCacheEnabled(false)
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }

        requireView().findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                this@WebviewFragment.view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.VISIBLE

                updateOptionsMenu()

                // Start a listener for back-button-presses once the webview has history
                if (view.canGoBack()) {
                    // Removing the callback before adding it again keeps one registration and puts
                    // it on top of the dispatcher, which runs the most recently added callback
                    // first; it also re-enables a callback that had disabled itself.
                    backPressCallback.remove()
                    activity?.onBackPressedDispatcher?.addCallback(this@WebviewFragment, backPressCallback)
                    backPressCallback.isEnabled = true
                }
            }

            // Runs at the end of every load, including a pull-to-refresh, so the spinner started
            // by the refresh listener is stopped here.
            override fun onPageFinished(view: WebView, url: String) {
                this@WebviewFragment.view?.findViewById<ProgressBar>(R.id.progressbar)?.visibility = View.GONE
                this@WebviewFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing = false

                updateOptionsMenu()

                // Start a listener for back-button-presses once the webview has history
                if (view.canGoBack()) {
                    backPressCallback.remove()
                    activity?.onBackPressedDispatcher?.addCallback(this@WebviewFragment, backPressCallback)
                    backPressCallback.isEnabled = true
                }

                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return this@WebviewFragment.shouldOverrideUrlLoading(view, url)
            }
        }

        // If a module interceptor claims the first URL, the WebView loads nothing by itself.
        if (originalUrl != null) {
            // Try to load modules first before falling back to base webview loading
            if (!tryModuleShouldOverrideurlLoading(view.findViewById(R.id.webview), originalUrl!!.toString()))
                this@WebviewFragment.view?.findViewById<WebView>(R.id.webview)!!.loadUrl(originalUrl!!.toString())
        }
    }

    /**
     * Each step checks for null first, so calling this with no overlay shown only makes the
     * toolbar visible again.
     */
    private fun hideOverlay() {
        if (customView != null) {
            this@WebviewFragment.view?.findViewById<FrameLayout>(R.id.main_content)!!.removeView(customView)
            customView = null
        }
        if (customViewCallback != null) {
            customViewCallback!!.onCustomViewHidden()
            customViewCallback = null
        }

        this@WebviewFragment.view?.findViewById<Toolbar>(R.id.toolbar)!!.visibility = View.VISIBLE
    }

    /**
     * Called on page start and page finish, because WebView history changes around those points.
     */
    private fun updateOptionsMenu() {
        if (menuBack != null) {
            menuBack!!.isEnabled = view?.findViewById<WebView>(R.id.webview)?.canGoBack() == true
        }
        if (menuNext != null) {
            menuNext!!.isEnabled = view?.findViewById<WebView>(R.id.webview)?.canGoForward() == true
        }
    }

    /**
     * Home returns true at once. Back, next and open perform their action and then return whatever
     * the superclass reports. Open sends originalUrl, not the page currently shown, to an
     * ACTION_VIEW activity.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            return true
        } else if (item == menuBack) {
            view?.findViewById<WebView>(R.id.webview)!!.goBack()
        } else if (item == menuNext) {
            view?.findViewById<WebView>(R.id.webview)!!.goForward()
        } else if (item == menuOpen) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = originalUrl
            startActivity(i)
        }

        return super.onMenuItemClick(item)
    }

    /**
     * Returns true when the WebView must not load the URL itself. Modules are asked first. If none
     * claims the URL and it does not start with "http", for example "mailto:a@b", it goes out as
     * ACTION_VIEW and the fragment is left. If no app handles it, false is returned. Since "https"
     * also starts with "http", both schemes stay in the WebView.
     */
    protected fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        if (url == null)
            return false

        var doOverride = tryModuleShouldOverrideurlLoading(view, url)

        if(!doOverride && !url.startsWith("http")) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            try {
                this.view?.findViewById<WebView>(R.id.webview)!!.context.startActivity(i)

                // Leave this screen after handing the URL to another app
                activity?.onBackPressed()

                doOverride = true
            }
            catch (e: ActivityNotFoundException) {
                //No activity exists to handle this intent type
            }
        }

        return doOverride
    }

    /**
     * Walks ENABLED_MODULES from last to first, so a later module gets the URL before an earlier
     * one, and the first interceptor that returns true ends the loop. A module with no
     * IWebviewInterceptor feature gives null and is skipped.
     */
    private fun tryModuleShouldOverrideurlLoading(webView: WebView, url: String): Boolean {
        val app = CoreApp.from(webView.context)
        for (i in Modules.ENABLED_MODULES.size-1 downTo 0) {
            val feature = app.getModuleFeature(Modules.ENABLED_MODULES[i], IWebviewInterceptor::class.java)
            if(feature?.shouldOverrideUrlLoading(webView, url) == true)
                return true
        }

        return false
    }

    /**
     * On API 21 and up, flush writes cookies to persistent storage. pauseTimers acts on every
     * WebView in the process, and onResume reverses it with resumeTimers.
     */
    override fun onPause() {
        super.onPause()
        // Make sure cookies are stored
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.flush()
        }

        view?.findViewById<WebView>(R.id.webview)?.onPause()
        view?.findViewById<WebView>(R.id.webview)!!.pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<WebView>(R.id.webview)?.onResume()
        view?.findViewById<WebView>(R.id.webview)?.resumeTimers()
    }
}
