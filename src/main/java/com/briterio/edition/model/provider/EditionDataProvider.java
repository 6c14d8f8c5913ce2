/*
 * Keeps the festival and its selected edition in sync with the server. sync fetches the festival
 * through Retrofit and fills missing child fields from the parent. It then starts background
 * downloads of the splash and feed images and of a static map, stores the result in EditionStore
 * and announces it with a local broadcast. Edition data and map changes go out on two separate
 * broadcast actions. onCreate must run before any other method, because it creates the service and
 * the store they all use. Whether a map is cached is kept in SharedPreferences under a key built
 * from the selected edition.
 */
package com.briterio.edition.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.utils.StorageUtils;

import com.briterio.base.CoreApp;
import com.briterio.base.model.api.Api;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.edition.model.api.EditionService;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.edition.model.database.entity.EditionKt;

import java.io.File;
import java.util.List;

import retrofit.RetrofitError;

public class EditionDataProvider extends DBDataProvider {

    // refresh cache version
    public static final String ACTION = EditionDataProvider.class.getName();
    /**
     * Receivers registered through subscribe get this action once a sync has stored new edition
     * data.
     */
    public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION);
    /**
     * The lock is static, so every instance shares it, and concurrent syncs cannot interleave
     * storing, auto-selecting and broadcasting.
     */
    private static final Object editionLock = new Object();
    private static final String HASMAP = "hasmap";

    // refresh map version
    public static final String MAP_ACTION = EditionDataProvider.class.getName() + ".MAP";
    /**
     * Sent when the cached map file has been downloaded or deleted, and listened for through
     * subscribeOnMap.
     */
    public static final IntentFilter MAP_INTENT_FILTER = new IntentFilter(MAP_ACTION);

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);

        // Both members are null until this runs.
        mEditionService = Api.get(getContext()).create(EditionService.class);
        mEditionStore = new EditionStore(context);
    }

    private SharedPreferences getPrefs() {
        // The preferences file is named after the runtime class, and mode 0 is private.
        return getContext().getSharedPreferences(getClass().getName(), 0);
    }

    /**
     * The selected edition. Select a sub-edition to choose a version.
     */
    public Edition getEdition() {
        return mEditionStore.getSelectedEdition();
    }

    /**
     * The festival
     */
    public Edition getParentEdition() {
        return mEditionStore.getEditionData();
    }

    /**
     * Returns true if there is a selected edition, without this there is no operation scope chosen
     * for this app.
     */
    public boolean hasSelectedEdition() {
        // This is true only after a sync has stored festival data and the store no longer flags
        // that a choice is still pending.
        return mEditionStore.getEditionData() != null && !mEditionStore.getShouldSelectEdition();
    }

    /**
     * Call this to select an edition.
     */
    public void selectEdition(Edition edition) {
        mEditionStore.setSelectedEdition(edition);

        // The store is updated first, and then the database layer is pointed at the edition for
        // the current locale.
        DatabaseStorage.select(edition, CoreApp.from(getContext()).getCurrentLocale());
    }

    // Intents
    public void subscribeOnMap(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, MAP_INTENT_FILTER);
    }

    public void unsubscribeOnMap(BroadcastReceiver receiver) {
        // LocalBroadcastManager.unregisterReceiver drops the receiver from every filter it was
        // registered with, so this behaves exactly like unsubscribe.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    public void subscribe(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER);
    }

    public void unsubscribe(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    public void sync() {
        // retrofit errors are swallowed; the data is just not refreshed

        Edition editionData = null;
        String festival = Api.festival(getContext());
        String edition = Api.edition(getContext());

        try {
            // This is a synchronous call. A RetrofitError returns before anything is stored, so
            // the previous data and selection stay in place.
            editionData = mEditionService.edition(festival, edition, null);

            // fill missing child edition info from the parent
            if(editionData != null && editionData.children != null) {
                List<Edition> children = editionData.children;
                Edition child;
                // The loop walks backwards, so removing a child does not shift the children still
                // to be visited.
                int i = children.size() - 1;

                for(; i >= 0; i--) {
                    child = children.get(i);

                    // A child with this fixed route identifier is dropped and gets no inherited
                    // fields or image downloads.
                    if("maptest2017".equals(child.route_identifier)) {
                        children.remove(child);
                    } else {
                        // Each null field inherits the parent's value. For example, a child
                        // without partner_uri takes the festival's, so the credits link still
                        // works when that child is selected.
                        if(child.name == null) {
                            child.name = editionData.name;
                        }
                        if(child.year == null) {
                            child.year = editionData.year;
                        }
                        if(child.start_date == null) {
                            child.start_date = editionData.start_date;
                        }
                        if(child.end_date == null) {
                            child.end_date = editionData.end_date;
                        }
                        if(child.time_zone == null) {
                            child.time_zone = editionData.time_zone;
                        }
                        if(child.partner_uri == null) {
                            child.partner_uri = editionData.partner_uri;
                        }
                        if(child.static_map_bg_color == null) {
                            child.static_map_bg_color = editionData.static_map_bg_color;
                        }
                        if(child.static_map_image == null) {
                            child.static_map_image = editionData.static_map_image;
                        }
                        if(child.playlist_uri == null) {
                            child.playlist_uri = editionData.playlist_uri;
                        }
                        if(child.links == null) {
                            child.links = editionData.links;
                        }
                        // Lists and links are shared with the parent by reference, not copied.
                        if(child.dates == null) {
                            child.dates = editionData.dates;
                        }
                        if(child.edition_alias == null) {
                            child.edition_alias = editionData.edition_alias;
                        }
                        if(child.route_identifier == null) {
                            child.route_identifier = editionData.route_identifier;
                        }

                        // This starts a download thread for each kept child while the loop is
                        // still running.
                        syncSplashAndFeedImages(child);
                    }
                }
            }
        } catch(RetrofitError Ex) {
            return;
        }

        // A null response leaves the stored data untouched and sends no broadcast.
        if(editionData == null) {
            return;
        }

        // now the parent festival data
        syncSplashAndFeedImages(editionData);

        try {
            // syncMap runs before setEditionData, so its getEdition check still sees the earlier
            // selection. Any failure there, for example a missing external cache dir, is ignored
            // so that the edition data is still stored.
            syncMap(editionData);
        } catch(Exception _Ex) {
            // eat exception
            // we don't want a map
        }

        synchronized(editionLock) {
            mEditionStore.setEditionData(editionData);
            // if this is an edition without children we need to select it
            if(editionData.children == null || editionData.children.size() == 0) {
                selectEdition(editionData);
            }

            // finally notify subscribers
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION));
        }
    }

    private void syncSplashAndFeedImages(Edition editionData) {
        // The screen width in pixels decides which image size each getUrl returns.
        int screenWidth = ScreenUtils.getWidthPx(getContext());
        String splashUrl = null;
        String bgUrl = null;
        String heroUrl = null;

        if(editionData.splash_image != null) {
            splashUrl = editionData.splash_image.getUrl(screenWidth);
        }

        if(editionData.feed_background_image != null) {
            bgUrl = editionData.feed_background_image.getUrl(screenWidth);
        }

        if(editionData.feed_hero_image != null) {
            heroUrl = editionData.feed_hero_image.getUrl(screenWidth);
        }

        final File splashFile = EditionKt.getSplashBgFile(
                editionData,
                getContext(),
                splashUrl
        );
        final File feedBgFile = EditionKt.getFeedBgFile(
                editionData,
                getContext(),
                bgUrl
        );
        final File feedHeroFile = EditionKt.getFeedHeroFile(
                editionData,
                getContext(),
                heroUrl
        );

        // The URL variables are reassigned above, so final copies are needed for the anonymous
        // Runnable to capture them.
        final String splashUrlCopy = splashUrl;
        final String feedBgUrlCopy = bgUrl;
        final String feedHeroUrlCopy = heroUrl;

        // The thread is never joined, so sync returns before these downloads finish.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A file is downloaded only when it is missing or empty, so a complete
                            // earlier download is kept.
                            if(splashUrlCopy != null && (!splashFile.exists() || splashFile.length() == 0)) {
                                StorageUtils.download(splashUrlCopy, splashFile);
                            }
                            if(feedBgUrlCopy != null && (!feedBgFile.exists() || feedBgFile.length() == 0)) {
                                StorageUtils.download(feedBgUrlCopy, feedBgFile);
                            }
                            if(feedHeroUrlCopy != null &&  (!feedHeroFile.exists() || feedHeroFile.length() == 0)) {
                                StorageUtils.download(feedHeroUrlCopy, feedHeroFile);
                            }
                        } catch (Exception e) {
                            // ignore failed downloads
                        }
                    }
                }
        ).start();
    }

    private void syncMap(Edition editionData) {
        // This is one fixed file shared by every edition, so a new map replaces the previous one.
        final File file = new File(getContext().getExternalCacheDir().getPath() + "/basic_map.png");

        if(editionData.static_map_image != null && !editionData.static_map_image.isEmpty()) {
            // cache the map

            final String map = editionData.static_map_image.getUrl(
                    ScreenUtils.getWidthPx(getContext())
            );

            // The download is skipped when a map file exists and the earlier selection's map URL
            // at this width equals the new one.
            if(file.exists()) {
                Edition currentEdition = getEdition();

                if(currentEdition != null
                        && currentEdition.static_map_image != null
                        && TextUtils.equals(currentEdition.static_map_image.getUrl(ScreenUtils.getWidthPx(getContext())), map)) {

                    return;
                }
            }

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // The cached-map flag and both broadcasts happen only when download reports
                    // success. They run on the AsyncTask's background thread.
                    if(StorageUtils.download(map, file)) {
                        setHasBasicMap(true);

                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(MAP_ACTION));

                        // update menu
                        CoreApp.from(getContext()).broadcastMenuUpdate();
                    }
                    return null;
                }
            }.execute();

        } else {
            // delete map. It is no longer being used
            file.delete();

            setHasBasicMap(false);

            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(MAP_ACTION));

            // update menu
            CoreApp.from(getContext()).broadcastMenuUpdate();
        }
    }

    private String getHasMapKey() {
        Edition edition = getEdition();
        // With a selected route_identifier of "x" the key is "hasmap_x". Without a selection,
        // string concatenation gives "hasmap_null".
        return HASMAP + "_" + (edition != null ? edition.route_identifier : null);
    }

    public boolean hasBasicmap() {
        // This is false until a map download succeeds for the currently selected edition's key.
        return getPrefs().getBoolean(getHasMapKey(), false);
    }

    private void setHasBasicMap(boolean hasMap) {
        // commit writes synchronously, so the flag is on disk before the map broadcast is sent.
        getPrefs().edit().putBoolean(getHasMapKey(), hasMap).commit();
    }

    // Retrofit
    private EditionService mEditionService;

    // Store
    private EditionStore mEditionStore;

    /**
     * Only the selected edition's dates are searched. Ids are compared as strings, so id 42
     * matches "42" but not "042". A null argument never matches, and the first match wins.
     */
    public EditionDate findEditionDate(String selectedDateId) {
        Edition edition = mEditionStore.getSelectedEdition();

        if(edition == null || edition.dates == null) {
            return null;
        }

        for(EditionDate date : edition.dates) {
            if(("" + date.id).equals(selectedDateId)) {
                return date;
            }
        }

        return null;
    }
}
