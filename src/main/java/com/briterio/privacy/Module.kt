/*
 * Offers the privacy intake screen as a single intake step until this module's shared preferences
 * record that the user has seen it.
 */
package com.briterio.privacy

import android.content.Context
import com.briterio.base.IModule
import com.briterio.intake.IntakeStep
import com.briterio.privacy.view.PrivacyIntakeFragment

class Module : IModule {

    companion object {
        const val PREF_SEEN_INTAKE = "Intake.Seen"
    }

    override fun getIntakeSteps(context: Context): List<IntakeStep> {
        val moduleSharedPrefs = getModuleSharedPrefs(context)
        val seenIntake = moduleSharedPrefs.getBoolean(PREF_SEEN_INTAKE, false)
        // Once the flag is stored, the step list falls back to the interface's default.
        return if (!seenIntake) listOf(IntakeStep(100, true, false, PrivacyIntakeFragment::class.java)) else super.getIntakeSteps(context)
    }
}
