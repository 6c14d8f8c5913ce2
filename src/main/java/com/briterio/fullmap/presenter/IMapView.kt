/*
 * Contract the map presenter uses to drive its screen: it supplies a Context and accepts heat-map
 * tile overlays, markers, ground overlays and polygons, along with calls that select or clear a
 * POI or friend and that limit or focus the visible area.
 */
package com.briterio.fullmap.presenter

import android.content.Context

import co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.IMSGroundOverlayOptions
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds
import co.selrania.android.mobileservices.map.mapview.compitability.marker.IMSMarker
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions

import com.briterio.base.model.service.LiveFriend
import com.google.android.gms.maps.model.TileOverlayOptions

interface IMapView {
    /**
     * May be null, so callers must check it before reading resources.
     */
    fun getContext(): Context?
    fun addHeatMapTileOverlayOptions(tileOverlayOptions: TileOverlayOptions)
    fun selectPoi(poi: MapPresenter.MapPoi, marker: IMSMarkerOptions, animate: Boolean)
    /**
     * The result is nullable, so callers must cope with no marker handle.
     */
    fun addMarker(marker: IMSMarkerOptions): IMSMarker?
    fun selectFriend(friend: LiveFriend, animate: Boolean)
    fun limitMap(mapBounds: MSLatLngBounds)
    fun addGroundOverlay(groundOverlay: IMSGroundOverlayOptions)
    fun addPolygon(poi: MapPresenter.MapPoi)
    /**
     * Both flags default to false, so focusOn(area) passes false for padding and for animate.
     */
    fun focusOn(area: MSLatLngBounds, padding: Boolean = false, animate: Boolean = false)
    fun deselectPoi()
}
