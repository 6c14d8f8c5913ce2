/*
 * Syncs points of interest and their categories from a paged web API into local repositories, and
 * serves read queries over them for lists, maps, search and detail screens. sync pages through
 * POIs first and, only once that run reports completion, starts a second paged run for categories,
 * so categories are always fetched after POIs. Each received record is either deleted or
 * normalised and stored, and the marker and overlay images are cached to files. Listeners
 * registered through subscribe get a local broadcast on ACTION after each of the two runs
 * completes, so one full sync can notify them twice.
 */
package com.briterio.pois.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.selrania.android.collections.collections.observable.CursorCollection;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.android.utils.StorageUtils;

import com.briterio.base.CoreApp;
import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.fullmap.model.provider.MapOptionsProvider;
import com.briterio.pois.model.api.PoiService;
import com.briterio.pois.model.database.entity.Category;
import com.briterio.pois.model.database.entity.Poi;
import com.briterio.pois.model.database.repository.CategoryRepository;
import com.briterio.pois.model.database.repository.PoiRepository;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import retrofit.RetrofitError;

public class PoiDataProvider extends DBDataProvider {

    /**
     * The action is the fully qualified class name, so INTENT_FILTER matches only broadcasts sent
     * by this provider's sync.
     */
    public static final String ACTION = PoiDataProvider.class.getName();
    public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

    private PoiService mPoiService;

    @Override
    public void onCreate(Context context) {

        super.onCreate(context);

        // The API service must exist before sync is called; it is created once per provider here.
        mPoiService = Api.get(context).create(PoiService.class);
    }

    private PoiRepository getPoiRepository() {
        return (PoiRepository) getRepository(Poi.class);
    }

    private CategoryRepository getCategoryRepository() {
        return (CategoryRepository) getRepository(Category.class);
    }

    /**
     * Festival, edition and child edition are read once up front and captured by both paged calls,
     * so every page of POIs and categories is requested for the same scope.
     */
    public void sync() {

        final String festival = Api.festival(getContext());
        final String edition = Api.edition(getContext());
        final String childEdition = Api.childEdition(getContext());

        new PagedCall<Poi>() {

            @Override
            protected ApiResult<Poi> onCall(int page) {

                // The first page is requested with a null page parameter and later pages by
                // number, with a page size of 100.
                Integer nextPage = page == 1 ? null : page;

                return mPoiService.getPois(festival, edition, childEdition, 100, nextPage);
            }

            @Override
            protected boolean onReceivedObject(Poi object, Calendar modificationLimit) {

                parsePoi(object);

                // The effective date is deleted_at when present, otherwise modified_at, and it is
                // compared against the limit handed in by PagedCall; the boolean goes back to
                // PagedCall.
                return isDateBeforeModifiedDate(TextUtils.isEmpty(object.deleted_at) ? object.modified_at : object.deleted_at, modificationLimit);
            }

            private void parsePoi(Poi poi) {

                // Each POI has two cache files, one for the marker image and one for the overlay
                // image, which are removed on deletion and replaced on update.
                File markerFile = poi.getCacheFile(getContext(), "marker");
                File overlayFile = poi.getCacheFile(getContext(), "overlay");

                // Any non-empty deleted_at counts as a deletion here.
                if (!TextUtils.isEmpty(poi.deleted_at)) {
                    // The deletion date is announced before the row is removed, so deletions count
                    // toward the latest modification date like updates do.
                    announceModificationDate(poi.deleted_at);
                    getPoiRepository().deleteById(poi.getId());
                    if (markerFile != null && markerFile.exists()) markerFile.delete();
                    if (overlayFile != null && overlayFile.exists()) overlayFile.delete();
                }
                else {
                    announceModificationDate(poi.modified_at);

                    // A missing coordinate list is stored as an empty JSON array rather than left
                    // unset, so find and getPoisForMap always have something to deserialize.
                    List<LatLng> coords = new Vector<>();
                    if (poi.coordinatesList != null) {
                        coords.addAll(poi.coordinatesList);
                    }
                    poi.serializedCoordinates = Api.getGson().toJson(coords);

                    // serializedArMarker is written only when the POI has an AR marker; otherwise
                    // the field keeps whatever value the POI object already holds.
                    if (poi.arMarker != null) {
                        poi.serializedArMarker = Api.getGson().toJson(poi.arMarker);
                    }

                    if (poi.marker_image != null && poi.marker_image.size() != 0) {
                        // The stale file is removed before the download starts, and the download
                        // runs asynchronously, so the row may be stored before the new image file
                        // exists.
                        if (markerFile != null && markerFile.exists()) markerFile.delete();
                        StorageUtils.downloadAsync(poi.marker_image.getUrl(-1), markerFile);
                    }

                    if (poi.overlay_image != null && poi.overlay_image.size() != 0) {
                        if (overlayFile != null && overlayFile.exists()) overlayFile.delete();
                        StorageUtils.downloadAsync(poi.overlay_image.getUrl(-1), overlayFile);
                    }

                    // The POI is stored only after its coordinates and AR marker have been
                    // serialized into the persisted string fields.
                    getPoiRepository().addOrUpdate(poi);
                }
            }

            @Override
            protected void onFailure(int attemptCount, RetrofitError error) {
                super.onFailure(attemptCount, error);
                ServiceProvider.get(LoggingService.class).log(PoiDataProvider.this, error);
            }

            @Override
            protected void onCompleted() {
                super.onCompleted();

                // Alert pois have been merged
                Intent intent = new Intent(ACTION);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                // The category run is started from the POI run's completion callback, which makes
                // the two requests strictly sequential.
                new PagedCall<Category>() {

                    @Override
                    protected ApiResult<Category> onCall(int page) {

                        Integer nextPage = page == 1 ? null : page;

                        return mPoiService.getCategories(festival, edition, childEdition, 100, nextPage);
                    }

                    @Override
                    protected boolean onReceivedObject(Category object, Calendar modificationLimit) {

                        if (!TextUtils.isEmpty(object.deleted_at)) {
                            announceModificationDate(object.deleted_at);
                            getCategoryRepository().deleteById(object.getId());
                        }
                        else {
                            announceModificationDate(object.modified_at);

                            // Colours are normalised to a leading "#" so Color.parseColor accepts
                            // them; for example " ff0000 " is trimmed and becomes "#ff0000".
                            if (!TextUtils.isEmpty(object.color)) {
                                object.color = object.color.trim();

                                if (!object.color.startsWith("#")) {
                                    object.color = "#" + object.color;
                                }

                                try {
                                    int color = Color.parseColor(object.color);

                                    // The stroke colour is the fill colour with its HSV value
                                    // reduced to 80 percent; pure red (0, 1, 1) becomes value 0.8,
                                    // which gives 204 in the red channel, so "#CC0000".
                                    float[] hsv = new float[3];
                                    Color.colorToHSV(color, hsv);
                                    hsv[2] *= 0.8f; // value component
                                    color = Color.HSVToColor(hsv);

                                    // Masking with 0xFFFFFF drops the alpha byte, so the stroke is
                                    // always written as six hex digits.
                                    object.strokeColor = String.format("#%06X", (0xFFFFFF & color));
                                }
                                catch (Exception e) {
                                    // An unparseable colour clears both fields, so views read
                                    // either a valid "#" colour or null.
                                    object.color = null;
                                    object.strokeColor = null;
                                }
                            }
                            else {
                                object.color = null;
                                object.strokeColor = null;
                            }

                            getCategoryRepository().addOrUpdate(object);
                        }
                        return isDateBeforeModifiedDate(TextUtils.isEmpty(object.deleted_at) ? object.modified_at : object.deleted_at, modificationLimit);
                    }

                    @Override
                    protected void onFailure(int attemptCount, RetrofitError error) {
                        super.onFailure(attemptCount, error);
                        ServiceProvider.get(LoggingService.class).log(PoiDataProvider.this, error);
                    }

                    @Override
                    protected void onCompleted() {
                        super.onCompleted();

                        // Alert that categories have been merged too
                        Intent intent = new Intent(ACTION);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                        // Update menu
                        CoreApp.from(getContext()).broadcastMenuUpdate();
                    }

                }.start(getContext(), Category.class, "poicategories");
            }

        }.start(getContext(), Poi.class, "pois");
    }

    /**
     * Returns null when no row matches; otherwise the coordinate list is rebuilt from its stored
     * JSON before the POI is returned.
     */
    public Poi find(String id) {

        Poi poi = getPoiRepository().findById(id);
        if (poi == null) {
            return null;
        }

        poi.deserializeCoordinates(Api.getGson());

        return poi;
    }

    public List<Category> getNonEmptyCategories() {

        // The cursor is fully read into a list and closed here, so the returned list does not
        // depend on an open cursor.
        Cursor cursor = getCategoryRepository().cursorFindNonEmpty();
        List<Category> categories = getCategoryRepository().getObjectListFromCursor(cursor);
        cursor.close();

        return categories;
    }

    public List<Category> getAllCategories() {

        Cursor cursor = getCategoryRepository().cursorFindAll();
        List<Category> categories = getCategoryRepository().getObjectListFromCursor(cursor);
        cursor.close();

        return categories;
    }

    public Category findCategoryById(String id) {
        return getCategoryRepository().findById(id);
    }

    /**
     * The cursor stays open inside the returned collection; the caller owns it and must close the
     * collection, as getPoisForMap does with its own.
     */
    public CursorCollection<Poi> getByCategory(int id) {
        Cursor cursor = getPoiRepository().cursorFindByCategory(id);
        return new CursorCollection<>(getPoiRepository(), cursor);
    }

    public void subscribe(BroadcastReceiver receiver) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
        lbm.registerReceiver(receiver, INTENT_FILTER);
    }

    public void unsubscribe(BroadcastReceiver receiver) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
        lbm.unregisterReceiver(receiver);
    }

    public boolean hasData() {

        getCategoryRepository();
        Cursor cursor = getPoiRepository().cursorFindForList();

        try {

            // Only reports whether the list query has any rows; the cursor is closed in finally
            // even though the count is returned first.
            return cursor.getCount() != 0;
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Only POIs that have at least one coordinate and a non-empty category id are returned, since
     * a map marker needs both a position and a category; null items from the collection are
     * skipped.
     */
    public List<Poi> getPoisForMap() {
        Cursor cursor = getPoiRepository().cursorFindForMap();
        CursorCollection<Poi> coll = new CursorCollection<>(getPoiRepository(), cursor);
        List<Poi> pois = new Vector<>(coll.size());

        for (int i = 0, imax = coll.size(); i < imax; ++i) {
            Poi poi = coll.getItem(i);
            if (poi != null) {
                poi.deserializeCoordinates(Api.getGson());
                if (poi.coordinatesList != null && poi.coordinatesList.size() > 0 && !TextUtils.isEmpty(poi.category_id)) {
                    pois.add(poi);
                }
            }
        }

        // Closing the collection is safe here because every kept POI has already been materialised
        // into the list.
        coll.close();

        return pois;
    }

    /**
     * When map options exist and say the map is not published, an empty collection backed by a
     * null cursor is returned, so the search finds nothing.
     */
    public CursorCollection<Poi> search(String name) {

        MapOptionsProvider optionsProvider = DataProviders.from(getContext()).get(MapOptionsProvider.class);
        if (optionsProvider != null && optionsProvider.getMapOptions() != null && (!optionsProvider.getMapOptions().published)) {
            return new CursorCollection<>(getPoiRepository(), null);
        }
        else {
            try {
                Cursor cursor = getPoiRepository().cursorSearch(name);
                return new CursorCollection<>(getPoiRepository(), cursor);
            }
            catch (SQLiteException e) {
                ServiceProvider.get(CrashLoggingService.class).logException(e);
                return new CursorCollection<>(getPoiRepository(), null);
            }
        }
    }

    /**
     * Clears POIs and categories together; cached image files are not touched here.
     */
    public void deleteAll() {
        getPoiRepository().deleteAll();
        getCategoryRepository().deleteAll();
    }
}
