/*
 * Screen that shows the privacy statement layout under a toolbar titled with the consent string,
 * with the up arrow enabled.
 */
package com.briterio.privacy.view

import android.os.Bundle

import com.briterio.base.view.CoreActivity
import com.briterio.privacy.R

/**
 * The privacy statement; the back arrow returns to the intake.
 */
class TermsActivity : CoreActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_terms_activity)
        injectViews()
        setToolbarTitle(getString(R.string.privacy_alert_consent_title))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
