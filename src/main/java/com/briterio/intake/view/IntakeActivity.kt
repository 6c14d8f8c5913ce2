package com.briterio.intake.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.Modules
import com.briterio.base.R
import com.briterio.base.view.CoreActivity
import com.briterio.identityprovider.IdentityProviderManager
import com.briterio.intake.IntakeStep
import com.briterio.tutorial.view.IndicatorView

/**
 * The first-run intake: the pages that the modules and identity providers ask for, one at a
 * time in priority order, with a page indicator where a step wants one. After the last page the
 * home activity opens, with the data of the intent that started the intake.
 */
class IntakeActivity : CoreActivity() {

    companion object {
        private const val STATE_PAGE = "IntakeActivity.page"

        /**
         * True while a step that must be seen is pending; modules stop offering a step once it
         * was completed.
         */
        @JvmStatic
        fun shouldShowIntake(context: Context): Boolean {
            return getIntakeSteps(context).any { it.required }
        }

        /**
         * The steps of every module the app has and of every identity provider, by priority.
         */
        @JvmStatic
        fun getIntakeSteps(context: Context): List<IntakeStep> {
            val app = CoreApp.from(context)
            val moduleSteps = Modules.ENABLED_MODULES
                .filter { app.hasModule(it) }
                .mapNotNull { app.getModuleFeature(it, IModule::class.java) }
                .flatMap { it.getIntakeSteps(context) }
            val providerSteps = IdentityProviderManager.instance.identityProviders
                .flatMap { it.getIntakeSteps(context) }
            return (moduleSteps + providerSteps).sortedBy { it.priority }
        }
    }

    private lateinit var steps: List<IntakeStep>
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.intake_activity)

        steps = getIntakeSteps(this)
        if (steps.isEmpty()) {
            finishIntake()
            return
        }

        // The step is restored by its page, since a step completed before the recreation is no
        // longer in the list.
        page = savedInstanceState?.getString(STATE_PAGE).let { saved -> steps.indexOfFirst { it.page.name == saved } }.coerceAtLeast(0)
        if (savedInstanceState == null) {
            showPage(page)
        } else {
            updateIndicator()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_PAGE, steps[page].page.name)
    }

    private fun showPage(index: Int) {
        page = index
        val fragment: Fragment = steps[index].page.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        updateIndicator()
    }

    private fun updateIndicator() {
        val indicator = findViewById<IndicatorView>(R.id.indicator)
        indicator.init(steps.size, page)
        indicator.invalidate()
        setIndicatorShown(steps[page].showIndicator)
    }

    /**
     * Shows the next page, or leaves the intake after the last one.
     */
    fun moveToNextPage() {
        if (page + 1 < steps.size) {
            showPage(page + 1)
        } else {
            finishIntake()
        }
    }

    fun setIndicatorShown(isShown: Boolean) {
        findViewById<View>(R.id.indicator).visibility = if (isShown) View.VISIBLE else View.GONE
    }

    private fun finishIntake() {
        val intent = Intent(this, CoreApp.from(this).getHomeActivityClass())
        intent.data = this.intent.data
        this.intent.extras?.let { intent.putExtras(it) }
        startActivity(intent)
        finish()
    }
}
