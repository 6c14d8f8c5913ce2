package com.briterio.tutorial.view

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.briterio.base.R
import com.briterio.base.model.preferences.UserPreferences

/**
 * Overlay that walks through a screen's tutorial pages (title and body), one at a time. A tutorial
 * is shown until it is dismissed once; its key is then marked as shown in UserPreferences.
 */
class TutorialView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val txtTitle: TextView
    private val txtBody: TextView
    private val indicator: IndicatorView
    private val btnNext: TextView

    private var tutorialKey: String? = null
    private var pages: Array<out Pair<CharSequence, CharSequence>> = emptyArray()
    private var position = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.tutorial_view, this, true)
        txtTitle = findViewById(R.id.txt_title)
        txtBody = findViewById(R.id.txt_body)
        indicator = findViewById(R.id.indicator)
        btnNext = findViewById(R.id.btn_next)

        btnNext.setOnClickListener {
            if (position < pages.size - 1) {
                showPage(position + 1)
            } else {
                hideTutorial(null)
            }
        }
        findViewById<View>(R.id.btn_close).setOnClickListener { hideTutorial(null) }
    }

    /**
     * Shows the pages from the first one, unless the tutorial with this key was dismissed before
     * or there are no pages; then nothing changes.
     */
    fun showTutorialIfNecessary(key: String, vararg pages: Pair<CharSequence, CharSequence>) {
        if (pages.isEmpty() || !UserPreferences.shouldShowTutorial(context, key)) {
            return
        }

        tutorialKey = key
        this.pages = pages
        showPage(0)
        visibility = View.VISIBLE
    }

    /**
     * Hides the tutorial and marks the one showing as shown, so it does not come back. The
     * callback, if any, runs once it is hidden.
     */
    fun hideTutorial(callback: (() -> Unit)?) {
        tutorialKey?.let { UserPreferences.setTutorialShown(context, it, true) }
        tutorialKey = null
        visibility = View.GONE
        callback?.invoke()
    }

    private fun showPage(position: Int) {
        this.position = position
        txtTitle.text = pages[position].first
        txtBody.text = pages[position].second

        indicator.init(pages.size, position)
        indicator.visibility = if (pages.size > 1) View.VISIBLE else View.INVISIBLE
        indicator.requestLayout()
        indicator.invalidate()

        btnNext.setText(if (position < pages.size - 1) R.string.tutorial_btn_next else R.string.general_alert_btn_ok)
    }
}
