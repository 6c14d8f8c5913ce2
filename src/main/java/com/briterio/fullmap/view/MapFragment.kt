/*
 * Hosts a map view and acts as the IMapView for MapPresenter: map and marker taps go to the
 * presenter, and the presenter calls back to draw markers, polygons, ground overlays and heat-map
 * tiles, to limit or move the camera, and to select or deselect items. onCreate builds the
 * presenter from the parent fragment's arguments, onViewCreated starts the async map load and
 * attaches the view, and onMapReady stores the map and notifies the presenter. A selected POI or
 * friend is shown in the bottom sheet poi_container. For POIs with detail content, onClick and
 * swipes toggle that sheet between a collapsed height and full height (layout height -1). Map
 * padding and sheet padding follow the system insets kept in windowInsets, and each lifecycle
 * callback is passed on to the MSMapView.
 */
package com.briterio.fullmap.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat

import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.map.mapview.compitability.cameraupdate.MSCameraUpdate
import co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.IMSGroundOverlayOptions
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds
import co.selrania.android.mobileservices.map.mapview.compitability.map.IMSMap
import co.selrania.android.mobileservices.map.mapview.compitability.map.MSMap
import co.selrania.android.mobileservices.map.mapview.compitability.marker.IMSMarker
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions
import co.selrania.android.mobileservices.map.mapview.compitability.polygonoptions.MSPolygonOptions
import co.selrania.android.mobileservices.map.mapview.view.MSMapView
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService
import co.selrania.android.ui.util.afterLayout
import co.selrania.android.ui.util.setHeight
import co.selrania.android.ui.widget.NoveButton

import com.briterio.base.CoreApp
import com.briterio.base.analytics.analytics
import com.briterio.base.model.service.FriendService
import com.briterio.base.model.service.LiveFriend
import com.briterio.base.util.StyleUtil
import com.briterio.base.view.CoreFragment
import com.briterio.base.view.TagsFlowLayout
import com.briterio.fullmap.R
import com.briterio.fullmap.presenter.IMapView
import com.briterio.fullmap.presenter.MapPresenter
import com.briterio.pois.view.FavoriteButton
import com.briterio.pois.view.SimplePoiView
import com.briterio.webview.view.RichTextWebView
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.squareup.picasso.Picasso

import dev.chrisbanes.insetter.Insetter

class MapFragment : CoreFragment(), MSMap.OnMapClickListener, MSMap.OnMarkerClickListener, IMapView,
    View.OnClickListener, MSMap.OnMapReadyCallback {

    private lateinit var presenter: MapPresenter

    /**
     * Set only in Google services mode by addHeatMapTileOverlayOptions. While it is null, enabling
     * the heat map only logs a message.
     */
    private var heatMapTileOverlayOptions: TileOverlayOptions? = null

    /**
     * Applied as soon as it is assigned. If the options arrive later, addHeatMapTileOverlayOptions
     * applies the current value again.
     */
    var displayHeatMap: Boolean = false
        set(value) {
            field = value
            toggleHeatMapOverlay(value)
        }

    // Members

    private var selectedMarker: IMSMarker? = null
    /**
     * Set by selectPoi and cleared by deselectPoi. onClick does nothing while it is null.
     */
    var selectedPoi: MapPresenter.MapPoi? = null
        private set

    /**
     * top is the system top inset plus 48dp, bottom is the system bottom inset. Both are filled by
     * the inset listener set in onMapReady and stay zero until it runs.
     */
    private var windowInsets = Rect()

    /**
     * focusOn posts its camera updates through this main-thread handler.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // Read from this fragment's own arguments in onMapReady and defaulted to true. The POI id
        // and friend name are read from the parent fragment's arguments instead.
        const val ARG_SHOW_POI = "Arguments.HidePOI"

        private const val TAG = "MapFragment"
    }

    private var map: IMSMap? = null
    /**
     * Both heights are in dp and are converted with dp2px. The sheet uses poiDetailHeight when the
     * POI has a body or a visible tag, and poiInfoHeight otherwise, each plus the sheet's bottom
     * padding.
     */
    private var poiDetailHeight = 180f
    private var poiInfoHeight = 80f
    /**
     * The heat-map overlay currently on the map. It is removed before a new one is added, so
     * enabling twice does not stack overlays.
     */
    private var tileOverlay: TileOverlay? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Presenters
        presenter = MapPresenter(requireContext())

        // Falls back to -1 when there is no parent fragment, it has no arguments, or the key is
        // absent.
        presenter.setPoiId(parentFragment?.arguments?.getInt("id", -1) ?: -1)
        presenter.setFriendId(parentFragment?.arguments?.getString("friend_name"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fullmap_fragment, container, false)

        // Only in Google services mode does the map view's onCreateViewRoot receive the saved
        // state.
        if (MSCore.servicesHostMode == MSHostMode.GOOGLE_SERVICES) {
            view.findViewById<MSMapView>(R.id.map_fragment).onCreateViewRoot(savedInstanceState)
        }

        return view    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // UI
        requireView().findViewById<NoveButton>(R.id.bg).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.poi_btn_more).setOnClickListener(this)
        // onCreate gets null rather than the saved state. getMapAsync later calls onMapReady on
        // this fragment.
        requireView().findViewById<MSMapView>(R.id.map_fragment).onCreate(null)
        requireView().findViewById<MSMapView>(R.id.map_fragment).getMapAsync(this)

        // The view is attached before the map is ready, so presenter calls that use map act on a
        // null map and have no effect until onMapReady assigns it.
        presenter.attachView(this)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
    }

    override fun onMapReady(map: IMSMap) {
        this.map = map

        // map is assigned first so the presenter can draw at once. This runs before the
        // detached-context check below, so the presenter is told even when the listeners and
        // settings are skipped.
        presenter.onMapReady(arguments?.getBoolean(ARG_SHOW_POI, true) ?: true)

        val context = context ?: return

        map.apply {
            setOnMapClickListener(this@MapFragment)
            setOnMarkerClickListener(this@MapFragment)

            getUiSettings().isZoomControlsEnabled = true
            getUiSettings().isTiltGesturesEnabled = true
            getUiSettings().isMyLocationButtonEnabled = true
            getUiSettings().isCompassEnabled = true
        }

        // Every inset dispatch recomputes windowInsets, then applies it as map padding and as the
        // sheet's bottom padding, keeping the sheet's other paddings.
        view?.let {
            Insetter
                .setOnApplyInsetsListener(it) { view, insets, padding ->
                    // Keep the map and the POI container clear of the system bars,
                    // leaving 48dp extra room at the top
                    windowInsets.top =
                        insets.systemWindowInsetTop + ScreenUtils.dp2px(view.context, 48f).toInt()
                    windowInsets.bottom = insets.systemWindowInsetBottom

                    map.setPadding(0, windowInsets.top, 0, windowInsets.bottom)
                    requireView().findViewById<View>(R.id.poi_container).setPadding(
                        requireView().findViewById<View>(R.id.poi_container).paddingLeft,
                        requireView().findViewById<View>(R.id.poi_container).paddingTop,
                        requireView().findViewById<View>(R.id.poi_container).paddingRight,
                        windowInsets.bottom)
                }
        }

        // The my-location layer is enabled if either location permission is already granted. No
        // permission is requested here.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.isMyLocationEnabled = true
        }
    }

    override fun onDestroyView() {
        // The map view is destroyed before super. The presenter is then detached and map cleared,
        // so later map calls through ?. do nothing.
        view?.findViewById<MSMapView>(R.id.map_fragment)?.onDestroy()

        super.onDestroyView()

        presenter.attachView(null)

        map = null
    }

    /**
     * Toggles the POI sheet. With no body and no visible tag, it only resets the compact height.
     * Otherwise it collapses the sheet if expanded and expands it if collapsed. Taps on bg and
     * poi_btn_more and both swipe callbacks arrive here.
     */
    override fun onClick(v: View?) {
        val poi = selectedPoi ?: return
        if (poi.poi?.body.isNullOrBlank() && poi.poi?.tags.orEmpty().all { it.visible.not() }) {
            val view = requireView().findViewById<View>(R.id.poi_container)
            view.setHeight(
                ScreenUtils.dp2px(requireContext(), poiInfoHeight).toInt() + view.paddingBottom
            )
        } else {
            // A layout height of -1 (MATCH_PARENT) marks the expanded state, so this branch
            // collapses the sheet.
            if (requireView().findViewById<FrameLayout>(R.id.poi_container).layoutParams?.height == -1) {
                requireView().findViewById<RichTextWebView>(R.id.webviewDetail).visibility = View.VISIBLE
                val padding = ScreenUtils.dp2px(requireContext(), poiDetailHeight).toInt()

                // Slides the sheet down until only the collapsed strip would remain visible. For
                // example, height 2000px, 180dp at 3x density (540px) and top padding 150 give a
                // translation of 1310px. The end action then resets the translation, clears the
                // top padding and sets the real collapsed height.
                requireView().findViewById<FrameLayout>(R.id.poi_container)!!.animate()
                    .setInterpolator(DecelerateInterpolator())
                    .translationY(
                        (requireView().findViewById<FrameLayout>(R.id.poi_container)!!.height - padding - requireView().findViewById<View>(R.id.poi_container).paddingTop)
                            .toFloat()
                    ).withEndAction {
                        requireView().findViewById<FrameLayout>(R.id.poi_container)!!.translationY = 0f
                        requireView().findViewById<View>(R.id.poi_container)!!.setPadding(
                            requireView().findViewById<View>(R.id.poi_container)!!.paddingLeft,
                            0,
                            requireView().findViewById<View>(R.id.poi_container)!!.paddingRight,
                            requireView().findViewById<View>(R.id.poi_container)!!.paddingBottom
                        )
                        requireView().findViewById<View>(R.id.poi_container)!!.setHeight(
                            padding + requireView().findViewById<View>(R.id.poi_container)!!.paddingBottom
                        )
                    }
                // Body scrolling is turned off while collapsed and turned on again after
                // expanding.
                requireView().findViewById<ToggleScrollView>(R.id.bodyScrollView).scrollingEnabled = false
            } else {
                requireView().findViewById<RichTextWebView>(R.id.webviewDetail).visibility = View.VISIBLE
                // The collapsed height is read before switching to MATCH_PARENT. It sets the start
                // offset, map height minus old height minus top inset: for example 2000 - 600 -
                // 150 = 1250px. The sheet's top therefore starts where the collapsed sheet was and
                // animates up to 0.
                val height = requireView().findViewById<FrameLayout>(R.id.poi_container)!!.height
                // The top padding set next keeps the expanded content below the system bar plus
                // 48dp.
                requireView().findViewById<View>(R.id.poi_container)!!.setHeight(-1)
                requireView().findViewById<View>(R.id.poi_container)!!.setPadding(
                    requireView().findViewById<View>(R.id.poi_container)!!.paddingLeft,
                    windowInsets.top,
                    requireView().findViewById<View>(R.id.poi_container)!!.paddingRight,
                    requireView().findViewById<View>(R.id.poi_container)!!.paddingBottom
                )
                requireView().findViewById<FrameLayout>(R.id.poi_container)!!.translationY =
                    (requireView().findViewById<MSMapView>(R.id.map_fragment).height - height - windowInsets.top).toFloat()
                requireView().findViewById<FrameLayout>(R.id.poi_container)!!.animate().setInterpolator(DecelerateInterpolator()).translationY(0f).withEndAction(null)

                // Analytics
                poi.poi?.name?.let { analytics.trackPoiSelected(it, poi.poi?.id.toString()) }

                requireView().findViewById<ToggleScrollView>(R.id.bodyScrollView).scrollingEnabled = true
            }
        }
    }

    override fun onStart() {
        // Friend locations are shown only when the friendfinder module is installed. onStop stops
        // them under the same check.
        view?.findViewById<MSMapView>(R.id.map_fragment)?.onStart()

        super.onStart()

        if (context?.let { CoreApp.from(it).hasModule("com.briterio.friendfinder") } == true) {
            presenter.startShowingFriendLocations()
        }

        analytics.trackDynamicMapMapView()
    }

    override fun onStop() {
        super.onStop()

        requireView().findViewById<MSMapView>(R.id.map_fragment).onStop()

        if (context?.let { CoreApp.from(it).hasModule("com.briterio.friendfinder") } == true) {
            presenter.stopShowingFriendLocations()
        }
    }

    override fun onResume() {
        super.onResume()

        view?.findViewById<MSMapView>(R.id.map_fragment)?.onResume()
    }

    override fun onPause() {
        view?.findViewById<MSMapView>(R.id.map_fragment)?.onPause()

        super.onPause()
    }

    // region Listeners

    override fun onMapClick(latLng: MSLatLng) {
        if (latLng != null) {
            // The wrapper coordinate is converted with asGms before it reaches the presenter.
            presenter.onMapClick(latLng!!.asGms)
        }
    }

    override fun onMarkerClick(marker: IMSMarker): Boolean {
        if(marker != null) {
            // The marker snippet serves as the key passed to the presenter. Markers without a
            // snippet are ignored.
            if(marker.snippet != null) {
                presenter.onMarkerClick(marker.snippet!!)
            }
        }
        // Returns true for every marker, reporting the click as handled.
        return true
    }

    // endregion

    override fun addGroundOverlay(overlay: IMSGroundOverlayOptions) {
        // Does nothing until the map is ready or after onDestroyView clears it.
        map?.addGroundOverlay(overlay)
    }

    override fun addMarker(marker: IMSMarkerOptions): IMSMarker? = map?.addMarker(marker)

    override fun addPolygon(poi: MapPresenter.MapPoi) {
        val options = MSPolygonOptions.create()

        // Vertices come from poi.coordinates in order. When they are null, the polygon is added
        // with no points.
        poi.coordinates?.let { options.addAll(*it.toList().toTypedArray()) }

        val polygon = map?.addPolygon(options) ?: return

        polygon.setFillColor(poi.color)
        // The category's zIndex orders polygons, with 0 when the category or its value is null.
        polygon.setZIndex(poi.category?.zIndex?.toFloat() ?: 0f)

        // Only an explicit border == false removes the outline. A null category or null border
        // still gets a 1dp stroke in strokeColor.
        if (poi.category?.border == false) {
            polygon.setStrokeWidth(0f)
        } else {
            polygon.setStrokeWidth(ScreenUtils.dp2px(requireContext(), 1f))
            polygon.setStrokeColor(poi.strokeColor)
        }
    }

    override fun addHeatMapTileOverlayOptions(tileOverlayOptions: TileOverlayOptions) {
        // Outside Google services mode the options are dropped, because the overlay is drawn
        // through gmsMap.
        if (MSCore.servicesHostMode == MSHostMode.GOOGLE_SERVICES) {
            heatMapTileOverlayOptions = tileOverlayOptions

            if (displayHeatMap) {
                toggleHeatMapOverlay(true)
            }
        }
    }

    /**
     * Enabling with options replaces any current overlay. Enabling without options only logs.
     * Disabling removes the current overlay.
     */
    private fun toggleHeatMapOverlay(enable: Boolean) {
        val overlayOptions = heatMapTileOverlayOptions

        // Enable overlay if enable is true and there is an overlay available
        if (enable && overlayOptions != null) {
            tileOverlay?.remove()
            // If the map or its gmsMap is null, tileOverlay becomes null and nothing is shown.
            tileOverlay = map?.gmsMap?.addTileOverlay(overlayOptions)
        } else {
            if (enable) {
                // Log when heatmap is meant to be enabled, but no heatmapoverlay is available
                ServiceProvider.get(LoggingService::class.java).log(TAG, "Heatmap can\'t be enabled as no heat points are found")
            } else {
                // Remove the overlay when disabling
                tileOverlay?.remove()
            }
        }
    }

    override fun limitMap(bounds: MSLatLngBounds) {
        // The camera target is confined to bounds and zoom cannot go below 13. MAP_TYPE_NONE hides
        // the base map, leaving only the added overlays, polygons and markers.
        map?.setLatLngBoundsForCameraTarget(bounds)
        map?.setMinZoomPreference(13.0f)
        map?.mapType = MSMap.MapType.MAP_TYPE_NONE
    }

    /**
     * newLatLngBounds needs a map view that has a width. With width 0 the call is retried after
     * the next layout. If the view is gone, nothing happens. The padding is 48dp when requested.
     */
    override fun focusOn(bounds: MSLatLngBounds, addPadding: Boolean, animated: Boolean) {
        val padding = if (addPadding) ScreenUtils.dp2px(requireContext(), 48f).toInt() else 0

        val mapView = view?.findViewById<MSMapView>(R.id.map_fragment)
        if((mapView?.width ?: 0) > 0) {
            handler.post {
                // A null camera update skips the move.
                val cu = MSCameraUpdate.newLatLngBounds(bounds, padding) ?: return@post

                if (animated) {
                    map?.animateCamera(cu)
                } else {
                    map?.moveCamera(cu)
                }
            }
        } else { // Try again once width is available
            mapView?.afterLayout { focusOn(
                bounds,
                addPadding,
                animated
            ) }
        }
    }

    /**
     * Replaces the previous selection marker with one built from the given options, binds the POI
     * to the sheet, picks the compact or detail layout, installs the swipe handlers, then shows
     * the sheet. Returns early if detached.
     */
    override fun selectPoi(poi: MapPresenter.MapPoi, marker: IMSMarkerOptions, animated: Boolean) {
        val context = context ?: return

        selectedPoi = poi

        selectedMarker?.remove()

        selectedMarker = map?.addMarker(marker)

        requireView().findViewById<SimplePoiView>(R.id.poi_view).setCategory(poi.category)
        requireView().findViewById<SimplePoiView>(R.id.poi_view).bind(poi.poi)

        requireView().findViewById<FavoriteButton>(R.id.btn_favorite).isEnabled = true
        requireView().findViewById<FavoriteButton>(R.id.btn_favorite).setType(FavoriteButton.TYPE_COLOR)

        requireView().findViewById<FavoriteButton>(R.id.btn_favorite).bind(poi.poi)

        val body = poi.poi?.body
        // Compact layout: poiInfoHeight plus bottom padding, with no tags. The more button, web
        // view and bg are hidden, so they offer no way to expand.
        if (body.isNullOrBlank() && poi.poi?.tags.orEmpty().all { it.visible.not() }) {
            requireView().findViewById<View>(R.id.poi_container)!!.setHeight(ScreenUtils.dp2px(context, poiInfoHeight).toInt() + requireView().findViewById<View>(R.id.poi_container)!!.paddingBottom)
            requireView().findViewById<TagsFlowLayout>(R.id.tagsFlowLayout).bind(null)
            requireView().findViewById<ImageView>(R.id.poi_btn_more).visibility = View.GONE
            requireView().findViewById<RichTextWebView>(R.id.webviewDetail).visibility = View.GONE
            requireView().findViewById<NoveButton>(R.id.bg).visibility = View.GONE

        } else {
            requireView().findViewById<ImageView>(R.id.poi_btn_more).visibility = View.VISIBLE
            requireView().findViewById<RichTextWebView>(R.id.webviewDetail).visibility = View.VISIBLE
            requireView().findViewById<TagsFlowLayout>(R.id.tagsFlowLayout).bind(poi.poi?.tags)
            requireView().findViewById<RichTextWebView>(R.id.webviewDetail).bind(poi.poi?.body.orEmpty())
            // Detail layout always starts collapsed, even if the previous POI was expanded: detail
            // height plus bottom padding, no translation, no top padding, and scrolling off.
            requireView().findViewById<View>(R.id.poi_container)!!.setHeight(ScreenUtils.dp2px(context, poiDetailHeight).toInt() + requireView().findViewById<View>(R.id.poi_container)!!.paddingBottom)

            requireView().findViewById<FrameLayout>(R.id.poi_container)!!.translationY = 0f
            requireView().findViewById<View>(R.id.poi_container)!!.setPadding(requireView().findViewById<View>(R.id.poi_container)!!.paddingLeft,
                0,requireView().findViewById<View>(R.id.poi_container)!!.paddingRight, requireView().findViewById<View>(R.id.poi_container)!!.paddingBottom)

            requireView().findViewById<ToggleScrollView>(R.id.bodyScrollView).scrollingEnabled = false

            requireView().findViewById<NoveButton>(R.id.bg).visibility = View.VISIBLE
        }


        // Swipe down only collapses an expanded sheet, and swipe up only expands a collapsed one.
        // Both go through onClick, which toggles.
        requireView().findViewById<ToggleScrollView>(R.id.bodyScrollView).onSwipeDown = {
            if (requireView().findViewById<FrameLayout>(R.id.poi_container).layoutParams?.height == -1) {
                onClick(requireView().findViewById(R.id.poi_container))
            }
        }

        requireView().findViewById<ToggleScrollView>(R.id.bodyScrollView).onSwipeUp = {
            if (requireView().findViewById<FrameLayout>(R.id.poi_container).layoutParams?.height != -1) {
                onClick(requireView().findViewById(R.id.poi_container))
            }
        }

        showDetailContainer(context, animated)
    }

    /**
     * The sheet slides in from poiDetailHeight below only if it is not already visible and in place, so a
     * switch between selections does not replay the entry animation. The map's bottom padding
     * always matches the detail height, keeping the camera focus above the sheet.
     */
    private fun showDetailContainer(context: Context, animated: Boolean) {
        // The map's bottom padding is set to this detail height even when the compact layout is
        // shown.
        val padding = ScreenUtils.dp2px(context, poiDetailHeight).toInt()
        // Cancelling stops a slide-out started by deselectPoi, so its end action does not hide the
        // sheet that is being shown.
        ViewCompat.animate(requireView().findViewById(R.id.poi_container)).cancel()

        if(requireView().findViewById<FrameLayout>(R.id.poi_container)!!.visibility != View.VISIBLE
            || requireView().findViewById<FrameLayout>(R.id.poi_container)!!.translationY != 0f) {
            if(animated) {
                requireView().findViewById<FrameLayout>(R.id.poi_container)!!.translationY = padding.toFloat()
                requireView().findViewById<FrameLayout>(R.id.poi_container)!!.visibility = View.VISIBLE
                ViewCompat.animate(requireView().findViewById(R.id.poi_container))
                    .translationY(0f)
                    .setDuration(250)
                    .setStartDelay(0)
                    .setInterpolator(OvershootInterpolator())
            } else {
                requireView().findViewById<FrameLayout>(R.id.poi_container)!!.translationY = 0f
                requireView().findViewById<FrameLayout>(R.id.poi_container)!!.visibility = View.VISIBLE
            }
        }

        // Inside a MapSelectorFragment the map keeps the top inset as padding. Elsewhere its top
        // padding is 0.
        if(parentFragment is MapSelectorFragment) {
            map?.setPadding(0, windowInsets.top, 0, padding)
        } else {
            map?.setPadding(0, 0, 0, padding)
        }
    }

    /**
     * Reuses the POI sheet for a friend: name, distance and last-update text, and avatar. It
     * disables the favorite button with a locate icon and hides the detail controls. selectedPoi
     * and the sheet height are left as they are.
     */
    override fun selectFriend(friend: LiveFriend, animated: Boolean) {
        val context = context ?: return

        requireView().findViewById<SimplePoiView>(R.id.poi_view).findViewById<TextView>(R.id.txt_name).text = friend.name

        val distance = ServiceProvider.get(FriendService::class.java).getDistanceTo(friend.location)


        var distanceText = ""
        // A null distance leaves the distance text empty. From 5000 up the value is divided by
        // 1000 and given the km unit, otherwise it is shown with the m unit.
        if(distance != null) {
            distanceText = if (distance >= 5000) {
                ((distance / 1000).toString() + requireContext().getString(R.string.general_units_distance_km))
            } else {
                (distance.toString() + requireContext().getString(R.string.general_units_distance_m))
            }
        }

        val textColorSecondary = StyleUtil.getColorFromStyle(context, R.style.overlay_livelocation_subtitle, android.R.attr.textColor, Color.BLACK)
        requireView().findViewById<SimplePoiView>(R.id.poi_view).findViewById<TextView>(R.id.txt_body).setTextColor(textColorSecondary)
        // The {time} and {distance} placeholders of the status string are filled in.
        requireView().findViewById<SimplePoiView>(R.id.poi_view).findViewById<TextView>(R.id.txt_body).text = getString(R.string.friendfinder_item_status_distance)
            .replace("{time}", timeSinceUpdate(friend.updateTimestamp))
            .replace("{distance}", distanceText)

        Picasso.with(context).load(friend.avatarUrl).into(requireView().findViewById<SimplePoiView>(R.id.poi_view).findViewById<ImageView>(R.id.img_poi))

        requireView().findViewById<FavoriteButton>(R.id.btn_favorite).isEnabled = false
        requireView().findViewById<FavoriteButton>(R.id.btn_favorite).setImageResource(R.drawable.ico_locate_new)

        requireView().findViewById<ImageView>(R.id.poi_btn_more).visibility = View.GONE
        requireView().findViewById<RichTextWebView>(R.id.webviewDetail).visibility = View.GONE
        requireView().findViewById<NoveButton>(R.id.bg).visibility = View.GONE

        showDetailContainer(context, animated)
    }

    /**
     * Formats the age of updateTimestamp using the largest whole unit above zero, followed by the
     * "ago" suffix. Returns "" when detached.
     */
    private fun timeSinceUpdate(updateTimestamp: Long): String {
        val context = context ?: return ""

        val now = System.currentTimeMillis()
        val diffInMs = (now - updateTimestamp)

        val fullDays = diffInMs / 1000 / 60 / 60 / 24
        val fullHours = diffInMs / 1000 / 60 / 60
        val fullMinutes = diffInMs / 1000 / 60
        val fullSeconds = diffInMs / 1000

        val timeAgo = context.getString(R.string.friendfinder_item_status_timeago_suffix)

        // For example, 3,700,000 ms gives 0 days and 1 hour, so "1" plus the hour unit. Anything
        // under 30 seconds, including a timestamp in the future, gives the just-now text; 45
        // seconds gives "45" plus the seconds unit.
        return when {
            fullDays > 0    -> fullDays.toString() + context.getString(R.string.general_units_time_d) + " $timeAgo"
            fullHours > 0   -> fullHours.toString() + context.getString(R.string.general_units_time_h) + " $timeAgo"
            fullMinutes > 0 -> fullMinutes.toString() + context.getString(R.string.general_units_time_m) + " $timeAgo"
            fullSeconds >= 30   -> fullSeconds.toString() + context.getString(R.string.general_units_time_s) + " $timeAgo"
            else            -> context.getString(R.string.general_units_time_justnow)
        }
    }

    /**
     * Clears the selection and marker, then slides the sheet down by its current height over
     * 250ms.
     */
    override fun deselectPoi() {
        selectedMarker?.remove()
        selectedMarker = null
        selectedPoi = null

        // The height is set without the bottom padding that selectPoi adds.
        requireView().findViewById<View>(R.id.poi_container).setHeight(ScreenUtils.dp2px(requireContext(), poiDetailHeight).toInt())

        ViewCompat.animate(requireView().findViewById(R.id.poi_container))
            .translationY(requireView().findViewById<FrameLayout>(R.id.poi_container)!!.height.toFloat())
            .setDuration(250)
            .setStartDelay(0)
            .setInterpolator(OvershootInterpolator()).withEndAction {
                // view may be gone by the time the animation ends, hence ?. here. The map's bottom
                // padding returns to the system inset only under a MapSelectorFragment.
                view?.findViewById<FrameLayout>(R.id.poi_container)?.visibility = View.GONE
                if (context != null) {

                    if(parentFragment is MapSelectorFragment) {
                        map?.setPadding(0, windowInsets.top, 0, windowInsets.bottom)
                    }
                }
            }
    }
}
