/*
 * Presents a map screen: it loads categorised points of interest in the background and hands them
 * to the attached IMapView as ground overlays, markers or polygons, adds a heat map layer when
 * Google services host the map, and shows live friend positions as markers with circular avatar
 * icons. onMapReady marks the map ready, schedules tryToFocus and streams MapPoi objects to addPoi
 * as they are built. tryToFocus also runs on attach and from setPoiId, but returns early until the
 * map is ready. Marker and overlay images come through loadImage, which prefers a cached PNG file
 * and falls back to Picasso. Friend markers come from an Rx subscription that
 * startShowingFriendLocations opens and stopShowingFriendLocations closes, with friendLoaderMap
 * holding avatar loads by friend name between emissions.
 */
package com.briterio.fullmap.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.application.util.getBitmap
import co.selrania.android.media.graphics.ResourceUtils
import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.map.mapview.compitability.bitmapdescriptor.MSBitmapDescriptor.MSBitmapDescriptorFactory
import co.selrania.android.mobileservices.map.mapview.compitability.groundoverlay.MSGroundOverlayOptions
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLng
import co.selrania.android.mobileservices.map.mapview.compitability.latlong.MSLatLngBounds
import co.selrania.android.mobileservices.map.mapview.compitability.marker.IMSMarker
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.IMSMarkerOptions
import co.selrania.android.mobileservices.map.mapview.compitability.markeroptions.MSMarkerOptions
import co.selrania.android.orm.type.ImageSet
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService

import com.briterio.base.model.provider.DataProvider
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.model.service.FriendService
import com.briterio.base.model.service.LiveFriend
import com.briterio.base.presenter.Presenter
import com.briterio.fullmap.R
import com.briterio.fullmap.model.manager.HeatMapManager
import com.briterio.fullmap.model.model.HeatMapPoints
import com.briterio.fullmap.model.pojo.MapOptions
import com.briterio.fullmap.model.provider.MapOptionsProvider
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.database.entity.Poi
import com.briterio.pois.model.provider.PoiDataProvider
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.PolyUtil
import com.google.maps.android.heatmaps.Gradient
import com.google.maps.android.heatmaps.HeatmapTileProvider
import com.google.maps.android.heatmaps.WeightedLatLng
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Vector
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.MainThreadSubscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Reads the view through the Presenter base, where it may be null, so view calls here use safe
 * calls and are skipped while no view is attached.
 */
class MapPresenter(private val context: Context) : Presenter<IMapView>() {

    /**
     * Resolved once at construction; the !! throws if DataProviders returns no PoiDataProvider.
     */
    private val poiDataProvider = DataProviders.from(context).get(PoiDataProvider::class.java)!!

    /**
     * Set only by onMapReady; tryToFocus returns early while this is false, so focus requests made
     * before then wait for that call.
     */
    var isMapReady = false
        private set
    /**
     * Poi requested through setPoiId; tryToFocus clears it after moving the camera to it.
     */
    private var focusPoi: MapPoi? = null

    /**
     * Categories keyed by fixed_id. MapPoi.from looks up each poi's parsed category_id here and
     * drops pois that have no match.
     */
    private val categories: SparseArray<Category> = SparseArray()
    /**
     * Null until the background load in onMapReady finishes, so clicks before then find no poi and
     * fall through to the friend lookup or deselection.
     */
    private var pois: List<MapPoi>? = null

    /**
     * Lets buildMarker start Picasso loads on the main thread whatever thread it runs on.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var friendSubscription: Subscription? = null
    /**
     * Strong references to pending image targets. Picasso holds targets weakly, so without this
     * list a load could be collected before its callback runs.
     */
    val picassoTargetList: ArrayList<Target> = ArrayList()
    /**
     * Current friend markers keyed by marker snippet, which is the friend name; each friend
     * emission replaces the whole set.
     */
    private val friendMarkers: MutableMap<String, IMSMarker> = mutableMapOf()
    private var friendList: List<LiveFriend> = emptyList()
    /**
     * Avatar state per friend name: an entry with only a target means a load is in flight, an
     * entry with a bitmap means it finished; cleared on unsubscribe.
     */
    val friendLoaderMap: MutableMap<String, AvatarLoader> = mutableMapOf()
    /**
     * Checked on the next friend emission against LiveFriend.id, then cleared whether or not a
     * friend matched.
     */
    private var selectedFriendName: String? = null
    /**
     * Bounding box used for the initial camera and for limitMap; tryToFocus nulls it after its
     * first call that has no focus poi.
     */
    private var mapOptions: MapOptions? = null

    /**
     * Categories are cached here, before any poi is mapped, because MapPoi.from depends on them; a
     * repeated fixed_id replaces the earlier entry.
     */
    init {
        for (category: Category in poiDataProvider.allCategories)
            categories.put(category.fixed_id, category)

        val mapOptionsProvider: MapOptionsProvider = DataProviders.from(context).get(MapOptionsProvider::class.java)!!
        mapOptions = mapOptionsProvider.mapOptions
    }

    override fun onViewAttached(view: IMapView) {
        super.onViewAttached(view)

        // Covers a focus request made before a view was attached; a no-op until the map is ready.
        tryToFocus()
    }

    override fun onViewDetached() {
        super.onViewDetached()
    }

    fun setPoiId(id: Int) {
        // -1 means no poi. Any other id is looked up, and a poi with no known category leaves
        // focusPoi null, so tryToFocus falls back to the default bounds.
        if (id == -1) return

        focusPoi = MapPoi.from(poiDataProvider.find(id.toString()), categories)

        tryToFocus()
    }

    fun setFriendId(friendName: String?) {
        // Only stored; onNext in startShowingFriendLocations applies it on the next friend
        // emission.
        selectedFriendName = friendName
    }

    /**
     * showMarkers only controls marker drawing for the background load; overlays and polygons are
     * added regardless.
     */
    fun onMapReady(showMarkers: Boolean = true) {
        isMapReady = true

        val mainLooper = Looper.getMainLooper()

        val mainLoopHandler = Handler(mainLooper)

        // Runs tryToFocus 500 ms later on the main thread, independent of the poi load below;
        // tryToFocus adds the focus poi itself, so it does not wait for that load.
        mainLoopHandler.postDelayed({
            tryToFocus()
        }, 500)

        // doInBackground builds MapPoi objects off the main thread and publishes each one,
        // onProgressUpdate adds them to the map on the main thread as they arrive, and
        // onPostExecute stores the full list for click handling.
        object : AsyncTask<Void, MapPoi, List<MapPoi>>() {

            // Taken from the presenter on the main thread before the task starts and cleared on
            // completion or cancellation; it only serves as a flag, since addPoi uses the
            // presenter's current view.
            var mView: IMapView? = null

            override fun onPreExecute() {
                super.onPreExecute()

                mView = view
            }

            override fun doInBackground(vararg params: Void): List<MapPoi>? {
                val poisForMap = poiDataProvider.poisForMap
                val poisToProcess: Vector<MapPoi>? = Vector(poisForMap.size)

                poisForMap.forEach { poi: Poi ->
                    val mapPoi: MapPoi? = MapPoi.from(poi, categories)
                    if (mapPoi != null) {
                        poisToProcess?.add(mapPoi)
                        // Publishing each poi as soon as it is built lets the map fill in before
                        // the whole list is ready.
                        publishProgress(mapPoi)
                    }
                }

                return poisToProcess
            }

            override fun onProgressUpdate(vararg data: MapPoi) {
                super.onProgressUpdate(*data)

                for (mapPoi: MapPoi in data) {
                    // Stops drawing the rest of a batch once the task has finished or been
                    // cancelled.
                    if (mView == null)
                        break

                    addPoi(mapPoi, showMarkers)
                }
            }

            override fun onPostExecute(mapPois: List<MapPoi>?) {
                // Assigned only once the whole list is built.
                pois = mapPois

                mView = null
            }

            override fun onCancelled() {
                super.onCancelled()

                mView = null
            }

            override fun onCancelled(mapPois: List<MapPoi>?) {
                super.onCancelled(mapPois)

                mView = null
            }

        }.execute()

        // The heat map uses the Google maps utility classes directly rather than the MS wrappers,
        // so it is only added under GOOGLE_SERVICES.
        val services = MSCore.servicesHostMode
        if (services == MSHostMode.GOOGLE_SERVICES) {
            val heatMapManager = DataProviders.from(context).get(HeatMapManager::class.java)
            // Fetched on the io scheduler and applied on the main thread; errors go to
            // LoggingService.
            heatMapManager.getHeatMap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ heatMap: HeatMapPoints ->
                    addHeatMap(heatMap.toWeightLatLong(), heatMap.startColor, heatMap.endColor)
                }, { error: Throwable ->
                    ServiceProvider.get(LoggingService::class.java).log(this, error)
                }, {

                })
        }
    }

    /**
     * A poi with a non-empty overlay image is drawn only as a ground overlay; otherwise it gets a
     * marker and/or a polygon according to its category flags.
     */
    private fun addPoi(poi: MapPoi, drawMarker: Boolean = true) {
        val overlayImage: ImageSet? = poi.poi.overlay_image

        if (overlayImage != null && overlayImage.size > 0) {
            loadImage(poi.poi, "overlay", overlayImage) { bitmap: Bitmap ->
                val options = MSGroundOverlayOptions.create()
                options.image(MSBitmapDescriptorFactory.fromBitmap(bitmap))
                options.zIndex(poi.category!!.zIndex.toFloat())
                val latLngBuilder = MSLatLngBounds.builder()
                poi.coordinates?.forEach {
                    latLngBuilder.include(it)
                }
                options.positionFromBounds(latLngBuilder.build())
                view?.addGroundOverlay(options)
            }
        } else {
            // A marker needs drawMarker, a category with show_marker set, and a centre point
            // computed from the coordinates.
            if (drawMarker && poi.category?.show_marker==true && poi.polygonCenterPoint!=null) {
                var markerOptions: IMSMarkerOptions?
                buildMarkerOptions(poi) {
                    markerOptions = it
                    markerOptions?.let { options -> view?.addMarker(options) }
                }
            }

            if (poi.category?.show_polygon==true) {
                view?.addPolygon(poi)
            }
        }
    }

    private fun addHeatMap(data: List<WeightedLatLng>, startColorStr: String?, endColorStr: String?) {
        // Color.parseColor throws IllegalArgumentException on a malformed string; a null string
        // falls back to the literal shown.
        val startColor = Color.parseColor(startColorStr ?: "#ADADFB")
        val endColor = Color.parseColor(endColorStr ?: "#FD5049")

        // The order is reversed on purpose relative to the names: endColor sits at the 0.1 start
        // point and startColor at 1.0, so the weakest visible points take endColor and the
        // strongest take startColor.
        var colors = intArrayOf(endColor, startColor)

        val startPoints = floatArrayOf(0.1f, 1.0f)

        val gradient = Gradient(colors, startPoints)

        // maxIntensity 1.0 fixes the colour scale, so points with an intensity at or above 1 reach
        // the top colour; radius is the blur radius in pixels.
        val provider = HeatmapTileProvider.Builder().gradient(gradient).radius(50).maxIntensity(1.0).weightedData(data).build()

        // zIndex 100 draws the heat map above ground overlays whose category zIndex is lower.
        view?.addHeatMapTileOverlayOptions(TileOverlayOptions().tileProvider(provider).zIndex(100f))
    }

    private fun buildMarkerOptions(poi: MapPoi, callback: (IMSMarkerOptions?) -> (Unit)) {
        // Returns without calling the callback when no view is attached, so the caller adds or
        // selects nothing.
        val context = (view?.getContext()) ?: return

        val markerOptions = MSMarkerOptions.create()
        // The snippet carries the poi id, which onMarkerClick compares against to find the clicked
        // poi.
        markerOptions.snippet(poi.poi.id.toString())
        markerOptions.position(poi.polygonCenterPoint!!)

        val markerImage: ImageSet? = poi.poi.marker_image

        if (markerImage != null) {
            loadImage(poi.poi, "marker", markerImage) { bitmap: Bitmap ->
                markerOptions.icon(MSBitmapDescriptorFactory.fromBitmap(bitmap))
                callback(markerOptions)
            }
        } else {
            val category: Category? = poi.category

            // Try to use the dedicated image
            val imageResourceId = ResourceUtils.getDrawableId(context, "img_marker_" + category?.fixed_id)
            if (imageResourceId != 0)
                markerOptions.icon(MSBitmapDescriptorFactory.fromResource(imageResourceId))
            else {
                // Or use a predefined colour
                val hsv = FloatArray(3)
                // Only the hue is kept, so the saturation and brightness of poi.color are lost; a
                // pure red gives hue 0.
                android.graphics.Color.colorToHSV(poi.color, hsv)
                markerOptions.icon(MSBitmapDescriptorFactory.defaultMarker(hsv[0]))
            }

            callback(markerOptions)
        }
    }

    private fun loadImage(poi: Poi, fileType: String, set: ImageSet, callback: (Bitmap) -> Unit) {
        // Returns with no callback when no view is attached. The cache file is looked up per poi
        // and fileType, so the marker and overlay images of one poi are cached apart.
        val context = (view?.getContext()) ?: return
        val cacheFile: File? = poi.getCacheFile(context, fileType)

        val target: Target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
                // Removed before the callback so finished targets are not kept in the list.
                picassoTargetList.remove(this)

                callback(bitmap)

                // The cache is written only if the file is missing, so a bitmap decoded from the
                // cache is not written again; write errors are swallowed because the bitmap has
                // already been delivered.
                if (cacheFile != null && !cacheFile.exists()) {
                    var out: FileOutputStream? = null

                    try {
                        out = FileOutputStream(cacheFile)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    } catch (e: Exception) {
                        // ignored
                    } finally {
                        try {
                            out?.close()
                        } catch (ignore: IOException) {
                        }
                    }
                }
            }

            override fun onBitmapFailed(errorDrawable: Drawable?) {
                // On failure the callback is never called, so nothing is drawn for that image.
                picassoTargetList.remove(this)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                // The target stays held until the load finishes or fails.
            }
        }

        // Held before the load starts so Picasso's weak reference cannot be the only one.
        picassoTargetList.add(target)

        // A cached file is decoded off the main thread; if decoding returns null, the image is
        // fetched from its URL instead.
        if (cacheFile != null && cacheFile.exists()) {
            @SuppressLint("StaticFieldLeak")
            val task = object : AsyncTask<File, Void, Bitmap>() {
                override fun doInBackground(vararg params: File): Bitmap? {
                    return BitmapFactory.decodeFile(params[0].absolutePath)
                }

                override fun onPostExecute(result: Bitmap?) {
                    if (result != null)
                        target.onBitmapLoaded(result, Picasso.LoadedFrom.DISK)
                    else {
                        val imageUrl: String? = set.getUrl(context, -1)
                        val picasso = Picasso.with(context)
                        picasso.load(imageUrl).into(target)
                    }
                }
            }

            task.execute(cacheFile)
        } else {
            val imageUrl: String? = set.getUrl(context, -1)
            val picasso = Picasso.with(context)
            picasso.load(imageUrl).into(target)
        }
    }

    fun onMapClick(latLng: LatLng) {
        val filteredPois = pois?.filter {
            // geodesic=false tests the polygon with straight edges in the map projection. Where
            // polygons overlap, the first matching poi in load order wins.
            it.category?.clickable==true && PolyUtil.containsLocation(latLng, it.coordinates?.map { coord -> coord.asGms }, false)
        }
        val poi = filteredPois?.firstOrNull()
        if (poi != null)
            onSelectPoi(poi, true)
        else
            onDeselectPoi()
    }

    /**
     * id is a marker snippet: poi markers carry the poi id and friend markers the friend name.
     * Pois are checked first, so a friend name equal to a poi id selects the poi.
     */
    fun onMarkerClick(id: String) {
        val filteredPois = pois?.filter {
            it.category?.show_marker==true && id==it.poi.id.toString()
        }
        val poi = filteredPois?.firstOrNull()

        if (poi == null) {
            val friend = friendList.firstOrNull { it.name == id }
            if (friend != null) {
                view?.selectFriend(friend, true)
            } else {
                onDeselectPoi()
            }
        } else
            onSelectPoi(poi, true)
    }

    private fun tryToFocus() {
        if (!isMapReady) return

        // Limiting is on only when the limitMapToBounds string resource equals "true".
        val needsToLimit = view?.getContext()?.resources?.getString(R.string.limitMapToBounds)?.equals("true") ?: false
        if (needsToLimit) {
            mapOptions?.let{ mapOptions ->
                val topLeftMapPoint = mapOptions.bounding_box?.topLeft
                val bottomRightMapPoint = mapOptions.bounding_box?.bottomRight
                if (topLeftMapPoint != null && bottomRightMapPoint != null) {
                    val bounds = MSLatLngBounds.Builder()
                        .include(MSLatLng(topLeftMapPoint.lat, topLeftMapPoint.lon))
                        .include(MSLatLng(bottomRightMapPoint.lat, bottomRightMapPoint.lon))
                        .build()
                    view?.limitMap(bounds)
                }
            }
        }

        focusPoi?.let { focusedMapPoi ->
            val bounds = MSLatLngBounds.Builder()

            // Each coordinate is widened by 0.0001 degrees each way so a single-point poi still
            // gives a box; the point (10.0, 20.0) gives corners (9.9999, 19.9999) and (10.0001,
            // 20.0001).
            focusedMapPoi.poi.coordinatesList?.forEach {
                bounds.include(MSLatLng(it.latitude - 0.0001, it.longitude - 0.0001))
                bounds.include(MSLatLng(it.latitude + 0.0001, it.longitude + 0.0001))
            }

            view?.focusOn(bounds.build(), true)

            // Added here too, so the focused poi appears even before the background load reaches
            // it.
            addPoi(focusedMapPoi)

            onSelectPoi(focusedMapPoi, false)
        }

        // Clearing mapOptions makes the default bounds, and the limit block above, apply only on
        // the first call without a focus poi; later calls such as the delayed one from onMapReady
        // leave the camera alone.
        if (focusPoi == null){
            mapOptions?.let{ mapOptions ->
                val topLeftMapPoint = mapOptions.bounding_box?.topLeft
                val bottomRightMapPoint = mapOptions.bounding_box?.bottomRight
                if (topLeftMapPoint != null && bottomRightMapPoint != null) {
                    val bounds = MSLatLngBounds.Builder()
                        .include(MSLatLng(topLeftMapPoint.lat, topLeftMapPoint.lon))
                        .include(MSLatLng(bottomRightMapPoint.lat, bottomRightMapPoint.lon))
                        .build()
                    view?.focusOn(bounds)
                }
            }

            mapOptions = null
        }else{
            // Cleared so the same poi is not refocused on the next call.
            focusPoi = null
        }
    }

    private fun onSelectPoi(poi: MapPoi, animated: Boolean) {
        // Selection waits for the marker options, whose icon may load asynchronously; nothing
        // happens if no view is attached.
        buildMarkerOptions(poi) {
            if (it != null) view?.selectPoi(poi, it, animated)
        }
    }

    private fun onDeselectPoi() {
        view?.deselectPoi()
    }

    fun startShowingFriendLocations() {
        val friendService = ServiceProvider.get(FriendService::class.java)
        // Each list from liveFriendsData is turned into marker options by friendToMarkerOptions,
        // and the results are handled on the main thread.
        friendSubscription = friendService.liveFriendsData
            ?.flatMap {
                friendToMarkerOptions(it)
            }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Subscriber<List<MarkerOptions>>() {

                override fun onNext(markerList: List<MarkerOptions>) {
                    // Previous friend markers are removed first, so each emission fully replaces
                    // what is shown.
                    friendMarkers.forEach {
                        it.value.remove()
                    }
                    friendMarkers.clear()

                    markerList.forEach {
                        view?.let { view ->
                            val marker = view.addMarker(with(MSMarkerOptions) { it.asMS() })
                            if (marker != null)
                                friendMarkers[marker.snippet] = marker
                        }
                    }

                    if (selectedFriendName != null) {
                        val selectedFriend = friendList.firstOrNull { it.id == selectedFriendName }

                        if (selectedFriend != null) {
                            view?.selectFriend(selectedFriend, true)
                            val latLng = selectedFriend.location

                            // Half-width of the focus box in degrees; a friend at latitude 10
                            // gives a box from 9.99985 to 10.00015.
                            val distance: Double = 0.00015

                            val builder = MSLatLngBounds.Builder()
                                .include(MSLatLng(latLng.latitude - distance, latLng.longitude - distance))
                                .include(MSLatLng(latLng.latitude + distance, latLng.longitude + distance))

                            val bound = builder.build()
                            view?.focusOn(bound, true, true)
                        }

                        selectedFriendName = null
                    }
                }

                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    ServiceProvider.get(LoggingService::class.java).log(this@MapPresenter, e)
                }
            })
    }

    private fun friendToMarkerOptions(list: List<LiveFriend>): Observable<List<MarkerOptions>> {
        // With no view, this returns an empty Observable, which completes at once and adds nothing
        // to the flatMap.
        val context = (view?.getContext()?.applicationContext) ?: return Observable.empty()
        friendList = list
        // Emits once right away and again each time an avatar finishes. The 500 ms debounce passes
        // only the last list of a burst, after 500 ms without a newer one.
        return Observable.create<List<MarkerOptions>> { subscriber ->
            buildMarker(list, subscriber)

            // MainThreadSubscription runs onUnsubscribe on the main thread; it cancels pending
            // avatar loads and clears the map, so the next subscription loads avatars again.
            subscriber.add(object : MainThreadSubscription() {
                override fun onUnsubscribe() {
                    val picasso = Picasso.with(context)
                    friendLoaderMap.values.forEach {
                        val target = it.target
                        picasso.cancelRequest(target)
                    }
                    friendLoaderMap.clear()
                }
            })
        }.debounce(500, TimeUnit.MILLISECONDS)
    }

    /**
     * Friends get the default marker icon until their avatar is ready; when an avatar arrives, the
     * whole list is rebuilt and emitted again with it.
     */
    private fun buildMarker(list: List<LiveFriend>, subscriber: Subscriber<in List<MarkerOptions>>) {
        val context = (view?.getContext()?.applicationContext) ?: return
        val markerList = ArrayList<MarkerOptions>(list.size)
        list.forEach { friend ->
            val marker = MarkerOptions()
            marker.snippet(friend.name)
            marker.position(friend.location)
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_marker_friend))

            val bitmap = friendLoaderMap[friend.name]
            // No entry means the avatar was never requested, so a load starts; an entry without a
            // bitmap is still loading, so the default icon stays and no second request is made.
            if (bitmap == null) {
                val target = object : Target {
                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    }

                    override fun onBitmapFailed(errorDrawable: Drawable?) {
                    }

                    override fun onBitmapLoaded(responseBitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                        if (responseBitmap != null) {
                            val baseBitmap = getBitmap(context.resources, R.drawable.img_marker_friend)
                            val config = Bitmap.Config.ARGB_8888
                            // Copied as a mutable bitmap because Canvas can only draw into a
                            // mutable one.
                            val resultBitmap = baseBitmap.copy(config, true)
                            val canvas = Canvas(resultBitmap)
                            val drawable = RoundedBitmapDrawableFactory.create(context.resources, responseBitmap)
                            drawable.isCircular = true
                            // At density 3 this inset is 6 px, so on a 120x150 base the avatar
                            // circle gets bounds (6,6)-(114,114): 6 px at the top and sides and 36
                            // px at the bottom.
                            val antiResize = ScreenUtils.dp2px(context, 2f).toInt()
                            val left = antiResize
                            val top = antiResize
                            val right = baseBitmap.width - antiResize
                            val bottom = baseBitmap.height - 6*antiResize
                            drawable.bounds = Rect(left, top, right, bottom)
                            drawable.draw(canvas)

                            friendLoaderMap[friend.name] = AvatarLoader(bitmap = resultBitmap)

                            // Rebuilds with the same list so the new emission carries the finished
                            // avatar.
                            buildMarker(list, subscriber)
                        }
                    }
                }

                // Storing the target keeps it strongly referenced and lets onUnsubscribe cancel
                // it.
                friendLoaderMap[friend.name] = AvatarLoader(target = target)

                // Picasso's into must be called on the main thread, so the request is posted
                // through the main-looper handler.
                handler.post {
                    val picasso = Picasso.with(context)
                    picasso.load(friend.avatarUrl).into(target)
                }
            } else if (bitmap.bitmap != null) {
                marker.icon(BitmapDescriptorFactory.fromBitmap(bitmap.bitmap))
            }

            markerList.add(marker)
        }
        // Drops lists built after unsubscribe, such as one rebuilt when a late avatar arrives
        // after stopShowingFriendLocations.
        if (!subscriber.isUnsubscribed)
            subscriber.onNext(markerList)
    }

    fun stopShowingFriendLocations() {
        // Unsubscribing runs the cleanup added in friendToMarkerOptions.
        friendSubscription?.unsubscribe()
        friendSubscription = null
    }

    /**
     * Pairs a Poi with its category, parsed fill and stroke colours and converted coordinates; in
     * this code it is only built through from.
     */
    class MapPoi {
        lateinit var poi: Poi
        var category: Category? = null
        var color: Int = 0
        var strokeColor: Int = 0
        var coordinates: List<MSLatLng>? = null

        /**
         * The centre of the coordinates' bounding box, not the polygon's centroid, recomputed on
         * each access; (0,0), (4,0) and (0,2) give (2,1).
         */
        val polygonCenterPoint: MSLatLng?
            get() {
                coordinates?.let { coordinates ->
                    val builder = MSLatLngBounds.Builder()

                    coordinates.forEach {
                        builder.include(it)
                    }

                    return builder.build().getCenter()
                } ?: return null
            }

        companion object {
            fun from(poi: Poi?, categories: SparseArray<Category>): MapPoi? {
                // Returns null for a null poi or a poi whose category is unknown; Integer.parseInt
                // throws on a non-numeric category_id.
                if (poi == null) return null

                val mapPoi = MapPoi()
                mapPoi.poi = poi

                val categoryId = poi.category_id
                mapPoi.category = if (categoryId != null) categories.get(Integer.parseInt(categoryId)) else null

                if (mapPoi.category == null) return null

                // Color.parseColor throws on a malformed colour string; a null colour gives 0.
                mapPoi.color = if (mapPoi.category?.color != null) Color.parseColor(mapPoi.category?.color) else 0
                // The stroke colour falls back to the fill colour when it is null or empty.
                mapPoi.strokeColor = if (!TextUtils.isEmpty(mapPoi.category!!.strokeColor)) Color.parseColor(mapPoi.category!!.strokeColor) else mapPoi.color
                // Coordinates that MSLatLng.create cannot convert are dropped, and a null list
                // becomes an empty Vector.
                mapPoi.coordinates = poi.coordinatesList
                    ?.mapNotNull { MSLatLng.create(it) }
                    ?: Vector(0)

                return mapPoi
            }
        }
    }

    /**
     * Holds either the in-flight Picasso target or the finished composite marker bitmap for one
     * friend.
     */
    data class AvatarLoader(val target: Target? = null, val bitmap: Bitmap? = null)

}
