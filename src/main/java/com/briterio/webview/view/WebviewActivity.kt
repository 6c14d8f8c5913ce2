/*
 * Hosts a WebviewFragment that shows the URL from the launching intent's data, and exposes the
 * fragment's check of which URLs it can open.
 */
package com.briterio.webview.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.briterio.base.R

class WebviewActivity : AppCompatActivity() {

    companion object {
        fun supportsOpeningInWebview(uri: String): Boolean {
            return WebviewFragment.supportsOpeningInWebview(uri)
        }
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        val uri = intent.data;
        // Without a data URI there is nothing to show, so the activity closes before inflating its
        // layout.
        if (uri == null) {
            finish()
            return;
        }

        setContentView(R.layout.webview_activity)

        val fragment = WebviewFragment()

        val bundle = Bundle()
        bundle.putString("WebviewFragment.URL", uri.toString())
        fragment.arguments = bundle

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the earlier one.
        if (savedInstanceState == null) supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
    }


}
