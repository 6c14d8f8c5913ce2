/*
 * Hosts the Facebook intake screen by inflating its layout and putting a FacebookIntakeFragment
 * into the container view.
 */
package com.briterio.facebookconnect.view

import android.os.Bundle
import com.briterio.base.view.CoreActivity
import com.briterio.facebookconnect.R

class FacebookIntakeActivity : CoreActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fbconnect_intake_activity)

        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, so replacing it again would create a second one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.container, FacebookIntakeFragment()).commit()
    }

}
