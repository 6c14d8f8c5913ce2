/*
 * Builds a settings screen by filling one container with a toggle row for each identity provider
 * marked for settings, a widget requested from the app, and titled sections of items gathered from
 * the enabled modules, then sets the version text. Toggle rows are added once in onViewCreated and
 * refreshed on every onResume by scanning the container's children. When the API level allows it,
 * an insets listener pads the toolbar top and the version text bottom. The view getters look views
 * up on each access and give null before a view exists.
 */
package com.briterio.profile.settings

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.children

import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.Modules
import com.briterio.base.analytics.analytics
import com.briterio.base.util.flattenList
import com.briterio.base.view.CoreFragment
import com.briterio.identityprovider.IdentityProviderManager
import com.briterio.profile.R
import com.briterio.profile.view.IdentityProviderToggleLayout

import dev.chrisbanes.insetter.Insetter

class SettingsFragment : CoreFragment(
    R.layout.profile_view_settings
) {

    private val toolbar: Toolbar?
        get() = view?.findViewById(R.id.toolbar)

    private val toolbarTitle: TextView?
        get() = view?.findViewById(R.id.txt_toolbar_title)

    private val servicesContainer: ViewGroup?
        get() = view?.findViewById(R.id.services_container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analytics.trackSettingsView()

        // The title comes from the "nav_title" argument and falls back to the string resource when
        // the arguments or that key are absent.
        toolbarTitle?.text = arguments?.getString("nav_title")
            ?: getString(R.string.settings_title)

        val identityProviderManager = IdentityProviderManager.instance

        // Only providers with showInSettings are kept, ordered by ascending priority, so priority
        // 1 appears above priority 5.
        val identityProviders = identityProviderManager.identityProviders
            .filter { it.showInSettings }
            .sortedBy { it.priority }

        val layoutInflater = LayoutInflater.from(view.context)
        for (identityProvider in identityProviders) {
            // Passing the container with attachToRoot false gives the row its layout params
            // without adding it, so the addView below adds each row exactly once, after configure.
            val identityProviderToggle =
                layoutInflater.inflate(R.layout.profile_li_identity_toggle, servicesContainer, false) as IdentityProviderToggleLayout
            identityProviderToggle.configure(identityProvider)
            servicesContainer!!.addView(identityProviderToggle)
        }

        (view.context.applicationContext as CoreApp).getWidget(
            view.context,
            "com.briterio.crowdconnected",
            "featuretoggle",
            servicesContainer,
            null)

        // Get Modules.
        val modules = CoreApp.from(view.context)
            .run { Modules.ENABLED_MODULES.filter { hasModule(it) }.map { getModuleFeature(it, IModule::class.java) } }

        // Prepare sections
        val items = modules
            .map { it?.getSettingItems(view.context) }
            .filterNotNull()
            .flattenList().sortedBy { it.priority }

        // Add a header:
        items
            .groupBy { it.section }
            .forEach { (sectionTitle, sectionViews) ->
                val container = layoutInflater.inflate(
                    R.layout.profile_view_settings_section,
                    servicesContainer,
                    false)

                // groupBy keeps the order in which each section is first seen, and the items are
                // already sorted by priority, so items A(1), B(2), A(3) produce section A with two
                // items, then section B.
                container.findViewById<TextView>(R.id.txtSectionTitle).text = sectionTitle

                sectionViews.map { it.view }.toList()
                    .forEach { container.findViewById<ViewGroup>(R.id.section_item_container).addView(it) }

                servicesContainer!!.addView(container)
            }

        view.findViewById<TextView>(R.id.txtVersionInfo).text = getString(R.string.app_build_info)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            toolbar?.fitsSystemWindows = false
            // The base bottom padding is read once, before the listener is set, so each insets
            // pass adds the inset to that base instead of stacking onto padding added earlier.
            val versionInfoPaddingBottom = view.findViewById<TextView>(R.id.txtVersionInfo).paddingBottom
            Insetter.setOnApplyInsetsListener(view) { _, insets, _ ->
                toolbar?.let { toolbar ->
                    toolbar.setPadding(
                        toolbar.paddingLeft,
                        insets.systemWindowInsetTop,
                        toolbar.paddingRight,
                        toolbar.paddingBottom
                    )
                }

                view.findViewById<TextView>(R.id.txtVersionInfo).apply {
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        insets.systemWindowInsetBottom + versionInfoPaddingBottom
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        CoreApp
            .from(view!!.context)
            .announceMenuitemChange("com.briterio.profile")

        // The safe cast skips section containers and any other children, so only toggle rows have
        // their state refreshed.
        servicesContainer!!.children
            .mapNotNull { it as? IdentityProviderToggleLayout }
            .forEach { it.refreshState() }
    }
}
