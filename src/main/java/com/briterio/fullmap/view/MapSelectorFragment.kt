/*
 * Hosts a map screen where the user switches between a dynamic map, a static map, a heat map and
 * AR through a segmented radio group in the toolbar. On view creation it offers a four-page
 * tutorial, asks for location permission, and decides which mode buttons to show from the edition
 * data, AR support, heat map availability and the services host mode. It then either selects the
 * single available mode directly or wires a checked-change listener. The mode handlers swap the
 * content of fragment_container between a child MapFragment and a static map widget, or open AR
 * through an app URI. The isManualCheckChange flag lets onResume and the listener share state, so
 * that a programmatic return to the map tab is not reported to analytics.
 */
package com.briterio.fullmap.view

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.core.widget.TextViewCompat
import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.ui.util.children
import co.selrania.android.ui.util.setMargin
import co.selrania.android.ui.widget.NoveRadioButton
import co.selrania.android.ui.widget.NoveTextView
import com.briterio.base.CoreApp
import com.briterio.base.analytics.analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.model.service.ArService
import com.briterio.base.util.StyleUtil
import com.briterio.base.view.CoreFragment
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.fullmap.R
import com.briterio.tutorial.view.TutorialView
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState

class MapSelectorFragment : CoreFragment(R.layout.fullmap_activity) {

    companion object {
        /**
         * Passed to requestPermissions when the location permissions are requested.
         */
        private const val LOCATION_REQUEST_CODE = 511

        /**
         * Key that TutorialView uses to decide whether this screen's tutorial still needs showing.
         */
        private const val TUTORIAL_FULL_MAP = "TUTORIAL_FULL_MAP"
    }

    /**
     * True only while onResume checks the map button in code, so the checked-change listener skips
     * its analytics calls for that change.
     */
    private var isManualCheckChange = false

    /**
     * Builds the four title/body string pairs in page order; the array is spread into the vararg
     * of showTutorialIfNecessary.
     */
    private fun getTutorialFullMapPages(): Array<Pair<CharSequence, CharSequence>> {
        val pages = arrayListOf<Pair<CharSequence, CharSequence>>()

        pages.add(Pair.create(
            getString(R.string.dynamicmap_tutorial_title_1),
            getString(R.string.dynamicmap_tutorial_body_1)
        ))
        pages.add(Pair.create(
            getString(R.string.dynamicmap_tutorial_title_2),
            getString(R.string.dynamicmap_tutorial_body_2)
        ))
        pages.add(Pair.create(
            getString(R.string.dynamicmap_tutorial_title_3),
            getString(R.string.dynamicmap_tutorial_body_3)
        ))
        pages.add(Pair.create(
            getString(R.string.dynamicmap_tutorial_title_4),
            getString(R.string.dynamicmap_tutorial_body_4)
        ))

        return pages.toTypedArray()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TutorialView>(R.id.tutorialView)
            .showTutorialIfNecessary(
                TUTORIAL_FULL_MAP,
                *getTutorialFullMapPages()
            )

        // Read straight after showTutorialIfNecessary, so the tutorial view event is tracked only
        // when the tutorial actually became visible.
        if (requireView().findViewById<TutorialView>(R.id.tutorialView).isVisible) {
            analytics.trackTutorialView(BriterioAnalytics.TutorialViewScreenName.MAP)
        }

        // A request happens only when neither permission is held; if coarse alone was already
        // granted, nothing is asked.
        if (ActivityCompat.checkSelfPermission(
                view.context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(
                view.context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // A rationale for either permission shows the explanatory dialog first, and its OK
            // button then requests both permissions.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                || ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                showLocationRationale()

            } else {
                // No explanation needed, we can request the permission.
                requestLocationPermission()
            }
        }


        // The open_ar argument counts only on first creation; after the fragment is recreated from
        // saved state it is false, so AR is not launched again.
        val openArState =
            if (savedInstanceState == null) {
                arguments?.getBoolean(
                    "open_ar",
                    false
                ) == true
            } else {
                false
            }

        buildMapSwitcher(openArState)

        // fixOutline relies on clipToOutline and ViewOutlineProvider, which need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fixOutline()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Pads the toolbar by the top system inset and gives the tutorial view a bottom margin
            // equal to the bottom inset, so neither sits under the system bars.
            Insetter.setOnApplyInsetsListener(view, object : OnApplyInsetsListener {
                override fun onApplyInsets(v: View, insets: WindowInsetsCompat, initialState: ViewState) {
                    requireView()
                        .findViewById<View>(R.id.toolbar)
                        .updatePadding(top = insets.systemWindowInsetTop)

                    requireView()
                        .findViewById<View>(R.id.tutorialView)
                        .setMargin(
                            bottom = insets.systemWindowInsetBottom
                        )
                }
            })
        }
    }

    private fun buildMapSwitcher(autoShowArActivity: Boolean) {
        val ctx = context ?: return
        // Edition may be null; in that case both the static and the AR buttons end up hidden
        // below.
        val edition = DataProviders.from(this)[EditionDataProvider::class.java].edition
        CoreApp.from(ctx).uriBuilder.setPath("staticmap").build()

        // Static mode needs a non-null, non-empty static_map_image.
        val hasStaticMap =
            edition != null && edition.static_map_image != null && edition.static_map_image!!.isNotEmpty()
        if (hasStaticMap) {
            requireView().findViewById<NoveRadioButton>(R.id.radioStatic).visibility = View.VISIBLE
        } else {
            requireView().findViewById<NoveRadioButton>(R.id.radioStatic).visibility = View.GONE
        }

        // deviceSupportsAr() is compared with true, so a null answer counts as unsupported.
        if (edition != null && edition.ar_enabled && ServiceProvider.get(ArService::class.java)
                .deviceSupportsAr() == true
        ) {
            requireView().findViewById<NoveRadioButton>(R.id.radioAR).visibility = View.VISIBLE
        } else {
            requireView().findViewById<NoveRadioButton>(R.id.radioAR).visibility = View.GONE
        }

        // The heat map button needs both heat map support in the app and the Google services host
        // mode.
        requireView().findViewById<View>(R.id.radioHeatMap).visibility =
            if (CoreApp.from(ctx)
                    .hasHeatmap() && MSCore.servicesHostMode == MSHostMode.GOOGLE_SERVICES
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }


        // Counts every visible child of the group, including radioMap, whose visibility this
        // method never changes and so comes from the layout.
        val visibleButtons =
            requireView().findViewById<RadioGroup>(R.id.radioGroup).children.count { it.isVisible }

        // With exactly one mode available, that mode is opened directly, trying AR, map, static
        // and heat map in that order. The group is then replaced by a plain title. A count of zero
        // falls to the else branch.
        if (visibleButtons == 1) {
            if (requireView().findViewById<NoveRadioButton>(R.id.radioAR).visibility == View.VISIBLE) {
                onArSelected()
            } else if (requireView().findViewById<NoveRadioButton>(R.id.radioMap).visibility == View.VISIBLE) {
                onMapSelected()
            } else if (requireView().findViewById<NoveRadioButton>(R.id.radioStatic).visibility == View.VISIBLE) {
                onStaticMapSelected()
            } else if (requireView().findViewById<NoveRadioButton>(R.id.radioHeatMap).visibility == View.VISIBLE) {
                onHeatMapSelected()
            }
            requireView().findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
            requireView().findViewById<NoveTextView>(R.id.txtToolbarTitle).visibility = View.VISIBLE
        } else {
            requireView().findViewById<NoveTextView>(R.id.txtToolbarTitle).visibility = View.GONE
            // Any id other than AR, static or heat map falls through to the map mode, including -1
            // when the group is cleared. The heat map branch tracks no analytics event.
            requireView().findViewById<RadioGroup>(R.id.radioGroup)
                .setOnCheckedChangeListener { radioGroup, i ->
                    if (i == R.id.radioAR) {
                        onArSelected()
                        if (!isManualCheckChange) {
                            analytics
                                .trackDynamicMapSwitchMode(BriterioAnalytics.DynamicMapSwitchModeMode.AR)
                        }
                    } else if (i == R.id.radioStatic) {
                        onStaticMapSelected()
                        if (!isManualCheckChange) {
                            analytics
                                .trackDynamicMapSwitchMode(BriterioAnalytics.DynamicMapSwitchModeMode.STATIC_MAP)
                        }
                    } else if (i == R.id.radioHeatMap) {
                        onHeatMapSelected()
                        if (!isManualCheckChange) {
                        }
                    } else {
                        onMapSelected()
                        if (!isManualCheckChange) {
                            analytics
                                .trackDynamicMapSwitchMode(BriterioAnalytics.DynamicMapSwitchModeMode.MAP)
                        }
                    }
                }


            // Only reached when several modes are shown. It launches AR without checking the AR
            // button, and it does nothing if AR is hidden.
            if (autoShowArActivity) {
                if (requireView().findViewById<NoveRadioButton>(R.id.radioAR).visibility == View.VISIBLE) {
                    onArSelected()
                }
            }
        }
    }


    /**
     * Restyles all four buttons from their current checked state; each mode handler calls it after
     * the selection changes.
     */
    private fun updateRadioButtons() {
        updateRadioButton(requireView().findViewById(R.id.radioAR))
        updateRadioButton(requireView().findViewById(R.id.radioMap))
        updateRadioButton(requireView().findViewById(R.id.radioStatic))
        updateRadioButton(requireView().findViewById(R.id.radioHeatMap))

    }

    /**
     * A checked button gets the selected text style and background. An unchecked one gets the
     * segment_bg drawable, or, when the style has none, its colour with gray as the default.
     */
    private fun updateRadioButton(tab: NoveRadioButton) {
        val ctx = tab.context

        val textStyle = if (tab.isChecked) R.style.segment_item_selected_text else R.style.segment_item
        TextViewCompat.setTextAppearance(tab, textStyle)

        if (tab.isChecked) {
            //Background Color
            tab.background = StyleUtil.getDrawableFromStyle(ctx, R.style.segment_item_selected_bg, android.R.attr.background)
        } else {

            val drawable = StyleUtil.getDrawableFromStyle(ctx, R.style.segment_bg, android.R.attr.background)

            if (drawable != null) {
                tab.background = drawable
            } else {
                val bgColor = StyleUtil.getColorFromStyle(ctx, R.style.segment_bg, android.R.attr.background, Color.GRAY)
                tab.setBackgroundColor(bgColor)
            }
        }
    }

    /**
     * AR opens through the app's URI router rather than in fragment_container. It returns early
     * when the fragment is detached.
     */
    private fun onArSelected() {
        val ctx = context ?: return
        updateRadioButtons()

        requireView().findViewById<NoveTextView>(R.id.txtToolbarTitle).setText(R.string.dynamicmap_tab_ar)

        val app = CoreApp.from(ctx)
        val uriBuilder = app.uriBuilder

        //If a POI is selected, open the AR view for that POI id
        val poiId = (childFragmentManager.findFragmentById(R.id.fragment_container) as? MapFragment)?.selectedPoi?.poi?.id

        if (poiId != null) {
            uriBuilder.setPath("dynamicmap/ar/$poiId")
        } else {
            uriBuilder.setPath("dynamicmap/ar")
        }

        app.open(ctx, uriBuilder.build(), null)

        if (ServiceProvider.get(ArService::class.java).isArCoreInstalled() == true) {

        }
    }

    /**
     * Reuses a MapFragment only if its view is still attached to a parent. Static mode clears the
     * container's views, which detaches the old map view, so the next switch back creates a new
     * MapFragment.
     */
    private fun onMapSelected() {

        var fragment = childFragmentManager.fragments.filterIsInstance<MapFragment>()
            .filter { it.view?.parent != null }
            .firstOrNull()

        // commitNow adds the new MapFragment synchronously, so it is already in
        // childFragmentManager when onHeatMapSelected searches again right after this call.
        if (fragment == null) {
            //Replace the content with the Map
            requireView().findViewById<FrameLayout>(R.id.fragment_container)
                .removeAllViews() // Clear any previous content

            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, MapFragment())
                .commitNow()
        } else {
            // An existing attached map is kept, and only its heat map overlay is switched off.
            fragment.displayHeatMap = false
        }


        requireView().findViewById<NoveTextView>(R.id.txtToolbarTitle).setText(R.string.dynamicmap_tab_dynamicmap)
        updateRadioButtons()
    }


    /**
     * The heat map is an overlay on the same MapFragment, switched on through displayHeatMap
     * instead of a separate fragment.
     */
    private fun onHeatMapSelected() {
        val fragment = childFragmentManager.fragments.filterIsInstance<MapFragment>()
            .filter { it.view?.parent != null }
            .firstOrNull()

        // Without an attached map, the map is created first; the second call then finds it and
        // turns the overlay on.
        if (fragment == null) {
            onMapSelected()
            onHeatMapSelected()
        } else {
            requireView().findViewById<NoveTextView>(R.id.txtToolbarTitle)
                .setText(R.string.dynamicmap_tab_heatmap)
            updateRadioButtons()

            fragment.displayHeatMap = true
        }
    }


    /**
     * Clears fragment_container and asks the app for the content_view widget of the basicmap
     * module, placed into that same container.
     */
    private fun onStaticMapSelected() {
        requireView().findViewById<NoveTextView>(R.id.txtToolbarTitle).setText(R.string.dynamicmap_tab_staticmap)

        updateRadioButtons()

        requireView().findViewById<FrameLayout>(R.id.fragment_container)
            .removeAllViews()

        CoreApp.from(requireContext()).getWidget(
            requireContext(),
            "com.briterio.basicmap",
            "content_view",
            view?.findViewById<ViewGroup>(R.id.fragment_container),
            null
        )
    }

    /**
     * Clips the radio group to a pill shape: the corner radius is half the height, so a 40 px tall
     * group gets 20 px corners.
     */
    private fun fixOutline() {
        requireView().findViewById<RadioGroup>(R.id.radioGroup).clipToOutline = true
        requireView().findViewById<RadioGroup>(R.id.radioGroup).outlineProvider =
            object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
                }
            }
    }

    /**
     * Each resume returns a visible group to the map tab. The flag is set around check() so the
     * listener it triggers does not log a mode switch.
     */
    override fun onResume() {
        super.onResume()

        if (requireView().findViewById<RadioGroup>(R.id.radioGroup).isVisible) {
            isManualCheckChange = true
            requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.radioMap)
            isManualCheckChange = false
        }

        // The toolbar is shown only in portrait and is hidden in every other orientation.
        requireView().findViewById<View>(R.id.toolbar).isVisible =
            ScreenUtils.getOrientation(requireContext()) == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Asks for coarse and fine location together in one system request.
     */
    private fun requestLocationPermission() {
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            LOCATION_REQUEST_CODE
        )
    }

    /**
     * Cancelling the dialog requests nothing; only OK goes on to the system permission request.
     */
    private fun showLocationRationale() {
        AlertDialog.Builder(requireContext(), R.style.AppDialog)
            .setTitle(R.string.permission_location_alert_title)
            .setMessage(R.string.permission_location_alert_body)
            .setCancelable(true)
            .setPositiveButton(R.string.general_alert_btn_ok) { _, _ -> requestLocationPermission() }
            .setNegativeButton(R.string.general_alert_btn_cancel, null)
            .show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is read at the same index as permissions. Only the fine location result is
        // reported as accepted or declined, and coarse location is not tracked.
        permissions.forEachIndexed { index, permission ->
            val granted = grantResults[index] == PackageManager.PERMISSION_GRANTED
            when (permission) {
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    if (granted) {
                        analytics.trackPermissionAccepted(
                            BriterioAnalytics.PermissionAcceptedPermissionType.LOCATION
                        )
                    } else {
                        analytics.trackPermissionDeclined(
                            BriterioAnalytics.PermissionDeclinedPermissionType.LOCATION
                        )
                    }
                }
            }
        }
    }

}
