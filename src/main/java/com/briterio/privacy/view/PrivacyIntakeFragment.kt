/*
 * Shows the privacy consent page of the intake flow. A selectable row acts as a checkbox and must
 * be on before the accept button moves to the next page, tracks the acceptance and stores the seen
 * flag that the privacy module reads to drop this step. Accepting without it shows a dialog that
 * offers to open the terms in TermsActivity. A separate button opens the terms directly.
 */
package com.briterio.privacy.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import co.selrania.android.ui.util.onClick
import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.analytics.analytics
import com.briterio.intake.IntakeFragment
import com.briterio.privacy.Module
import com.briterio.privacy.R

class PrivacyIntakeFragment : IntakeFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.privacy_intake_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The row's selected state serves as the checkbox value, and each tap flips it.
        onClick(requireView().findViewById(R.id.btnPrivacyCheckbox)) {
            val btnPrivacyCheckbox = requireView().findViewById<LinearLayout>(R.id.btnPrivacyCheckbox)
            btnPrivacyCheckbox.isSelected = !requireView().findViewById<LinearLayout>(R.id.btnPrivacyCheckbox).isSelected
        }

        onClick(requireView().findViewById(R.id.btnAccept)) {
            val btnPrivacyCheckbox = requireView().findViewById<LinearLayout>(R.id.btnPrivacyCheckbox)
            if (btnPrivacyCheckbox.isSelected) {
                super.moveToNextPage()
                analytics.trackAcceptTermsConditions()
                // Looks up the privacy module by its identifier and stores the flag that stops its
                // getIntakeSteps from returning this page. If the module is not found, nothing is
                // stored.
                val module = CoreApp.from(it.context).getModuleFeature("com.briterio.privacy", IModule::class.java)
                module?.getModuleSharedPrefs(it.context)?.edit()?.putBoolean(Module.PREF_SEEN_INTAKE, true)?.apply()
            }
            else {
                // The negative button opens the terms, and the positive one only dismisses the
                // dialog.
                val alert = AlertDialog.Builder(view.context, R.style.AppDialog)
                    .setTitle(R.string.privacy_alert_consent_title)
                    .setMessage(R.string.privacy_alert_consent_body)
                    .setNegativeButton(R.string.privacy_alert_consent_btn_read) { dialog, which -> startActivity(Intent(context, TermsActivity::class.java)) }
                    .setPositiveButton(R.string.privacy_alert_consent_btn_cancel, null)
                alert.show()
            }
        }

        onClick(requireView().findViewById(R.id.btnPrivacy)) {
            startActivity(Intent(context, TermsActivity::class.java))
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Counts a view only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) analytics.trackTermsConditionsView()
    }
}
