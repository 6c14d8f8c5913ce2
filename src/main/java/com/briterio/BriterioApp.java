/*
 * Application subclass that wires start-up, lifecycle events and deep-link routing onto the core
 * base class. onCreate prepares analytics and the edition database before the core start-up, then
 * registers crash and logging services, data connectors and modules. The later lifecycle hooks
 * notify the same modules and connectors and report the battery level to analytics. refresh syncs
 * the edition on a background thread and then starts one thread per data provider. open and
 * getIntent ask enabled modules, then connectors and identity providers, in a fixed order and stop
 * at the first that handles the link.
 */
package com.briterio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService;
import co.selrania.android.serviceprovider.core.logging.DefaultLoggingService;
import co.selrania.android.serviceprovider.core.logging.ListLoggingService;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.android.serviceprovider.firebase.crashlytics.FirebaseCrashlyticsService;
import co.selrania.dexter.Dexter;

import com.briterio.albums.model.provider.AlbumDataProvider;
import com.briterio.base.CoreApp;
import com.briterio.base.IModule;
import com.briterio.base.INavigationManager;
import com.briterio.base.Modules;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalyticsEnvironment;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.ApiMetadataDataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.base.view.CoreActivity;
import com.briterio.base.view.CoreFragment;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.dataconnector.DataConnector;
import com.briterio.dataconnector.DataConnectorManager;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.fullmap.model.provider.MapOptionsProvider;
import com.briterio.identityprovider.IdentityProvider;
import com.briterio.identityprovider.IdentityProviderManager;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.StageDataProvider;
import com.briterio.playlist.model.provider.PlaylistDataProvider;
import com.briterio.pois.model.provider.PoiDataProvider;
import com.briterio.practical.model.provider.PracticalDataProvider;
import com.briterio.sponsors.model.provider.SponsorsDataProvider;
import com.briterio.tickettypes.provider.TicketTypesDataProvider;
import com.briterio.toa.TranslationsOverAirService;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import dev.b3nedikt.restring.Restring;

import dexternetwork.DexterOkHttp3Adapter;

import java.util.HashMap;
import java.util.UUID;

import okhttp3.OkHttpClient;

public class BriterioApp extends CoreApp {

    /**
     * Used both as the shared-preferences file name and as the key inside that file under which
     * the generated user id is stored.
     */
    public static final String KEY_UUID = "BriterioUUID";
    
    // -------------------------------------------------------------------------
    
    @Override
    public void onCreate() {

        // Analytics
        BriterioAnalyticsEnvironment analyticsEnvironment =
                new BriterioAnalyticsEnvironment(this, false);

        // Select edition and database
        EditionDataProvider editionDataProvider =
                DataProviders.from(this).get(EditionDataProvider.class);

        // Only a previously selected edition opens its database here; whenever the route
        // identifier is still empty afterwards, the resource default below is used instead.
        if (editionDataProvider.hasSelectedEdition()) {
            Edition edition = editionDataProvider.getEdition();
            if (edition != null) {
                DatabaseStorage.select(edition, getCurrentLocale());

                // A null route identifier is stored as an empty string, which the emptiness check
                // below then replaces with the resource default.
                String identifier =
                        edition.route_identifier == null ? "" : edition.route_identifier;
                analyticsEnvironment.setSelectedEditionRouteIdentifier(identifier);
            }
        }

        if (TextUtils.isEmpty(analyticsEnvironment.getSelectedEditionRouteIdentifier())) {
            analyticsEnvironment.setSelectedEditionRouteIdentifier(
                    getString(R.string.editionRouteIdentifier));
        }

        // UUID
        analyticsEnvironment.setAppUserId(getGeneratedUUID());
        // The environment is installed before super.onCreate runs, so it is already in place
        // during the core start-up.
        Analytics.setAnalyticsEnvironment(analyticsEnvironment);

        // Core
        super.onCreate();

        // Crashlogs
        ServiceProvider.register(CrashLoggingService.class, new FirebaseCrashlyticsService(this));
        // Registering and starting the crash service has to happen before
        // setCrashlyticsCustomKeys, which fetches the service from ServiceProvider.
        ServiceProvider.get(CrashLoggingService.class).start();

        // Set crashlogs custom keys
        setCrashlyticsCustomKeys();

        // Logs
        ListLoggingService listLoggingService = new ListLoggingService();
        // Logging goes through a list service that here holds a single default logger; it is
        // registered after the crash service and before any connector or module is created.
        listLoggingService.add(new DefaultLoggingService(false));
        ServiceProvider.register(LoggingService.class, listLoggingService);

        // Restring
        Context context = Restring.wrapContext(this);

        // Identity providers
        IdentityProviderManager.initialize(context);

        // Data connectors
        DataConnectorManager.initialize(context);

        // Each connector is told the app launched only after the manager has been initialized with
        // the wrapped context just above.
        for (DataConnector dataConnector :
                DataConnectorManager.instance.getDataConnectors()) {
            dataConnector.onAppLaunched();
        }

        // Cards config
        CardDataProvider cardDataProvider = DataProviders.from(this).get(CardDataProvider.class);
        // Loads the card configuration bundled in the build config into the card provider.
        cardDataProvider.loadConfig(BuildConfig.CONFIG);

        // Module should be first instantiated before calling onCreate()
        String facebookConnectModuleName = "com.briterio.facebookconnect";
        // This module is created only when listed in the build's available modules; it receives
        // the application itself rather than the wrapped context and is created before every other
        // module.
        if (BuildConfig.AVAILABLE_MODULES.contains(facebookConnectModuleName)) {
            IModule facebookConnectModule = getModuleFeature(facebookConnectModuleName, IModule.class);
            if (facebookConnectModule != null) {
                facebookConnectModule.onCreate(this);
            }
        }

        // Activate modules
        for (String s : BuildConfig.AVAILABLE_MODULES) {
                // Skipped because it was already created above, so its onCreate does not run
                // twice; this loop, unlike the UI and navigation loops, does not check
                // Modules.moduleIsDisabled.
                if (facebookConnectModuleName.equals(s)) {
                    continue;
                }

                IModule module = getModuleFeature(s, IModule.class);
                if (module != null) {
                    module.onCreate(context);
                }
        }
    }

    /**
     * Reads the sticky battery broadcast by registering a null receiver and turns level over scale
     * into a percentage, e.g. level 45 of scale 100 gives 45 and level 3 of scale 4 gives 75;
     * returns -1 when either extra is missing.
     */
    private int getBatteryLevel() {
        Intent batteryIntent =
                registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Level or scale not available
        if (level == -1 || scale == -1) {
            return -1;
        }

        // Float division avoids integer division to 0; the cast then drops the fraction, so level
        // 2 of scale 3 gives 66, not 67.
        return (int) (((float) level / (float) scale) * 100.0f);
    }

    @Override
    protected void onCreateWithUi() {
        super.onCreateWithUi();

        // The level is already an int, so rounding leaves it unchanged; a -1 for an unknown level
        // skips the launch event entirely.
        int batteryLevel = Math.round(getBatteryLevel());
        if (batteryLevel >= 0) {
            Analytics.getAnalytics().trackAppLaunch("9.0.0", batteryLevel);
        }

        // Unlike the loop in onCreate, disabled modules are skipped here.
        for (String s : BuildConfig.AVAILABLE_MODULES) {
            if (Modules.moduleIsDisabled(s)) {
                continue;
            }

            IModule module = getModuleFeature(s, IModule.class);
            if (module != null) {
                module.onCreateWithUi(this	);
            }
        }
    }

    @Override
    protected void onAppEnterForeground() {
        super.onAppEnterForeground();
        // Every return to the foreground starts a full refresh before connectors are notified.
        refresh(true);

        for (DataConnector dataConnector :
                DataConnectorManager.instance.getDataConnectors()) {
            dataConnector.onAppEnterForeground();
        }

        int batteryLevel = Math.round(getBatteryLevel());
        // Unlike the launch event, the foreground event is sent even when the level is -1.
        Analytics.getAnalytics().trackAppForeground("9.0.0", batteryLevel);
    }

    @Override
    protected void onAppLeaveForeground() {
        super.onAppLeaveForeground();

        // Connectors are notified before the background event is tracked; as with the foreground
        // event, a -1 level is sent unchanged.
        for (DataConnector dataConnector :
                DataConnectorManager.instance.getDataConnectors()) {
            dataConnector.onAppLeaveForeground();
        }

        int batteryLevel = Math.round(getBatteryLevel());
        Analytics.getAnalytics().trackAppBackground("9.0.0", batteryLevel);
    }

    /**
     * MainActivity is both the home screen and the activity that open uses to show module
     * fragments.
     */
    @Override
    public Class<? extends CoreActivity> getHomeActivityClass() {
        return MainActivity.class;
    }

    @Override
    public String getSnsSenderId(){
        return "YOUR_SNS_SENDER_ID";
    }

    @Override
    public String getSnsApp() {
        return getString(R.string.gcmApplication);
    }

    @Override
    public String getSnsIdentityPoolID() {
        return getString(R.string.sns_identity_pool_id);
    }

    @Override
    public boolean isBeatswitchApp() {
        // Lowercases the data owner resource so capitalized spellings still match the fixed
        // lowercase name.
        String dataOwnerName = getString(R.string.dataOwner);
        //To lowerCase to compare, because we can prefer to have the first letter of every word upper case in strings.xml
        return TextUtils.equals("beatswitch", dataOwnerName.toLowerCase());
    }

    @Override
    public void refresh(boolean full) {

        // Relies on the LoggingService registered in onCreate, looked up again on each call.
        ServiceProvider.get(LoggingService.class).log("sync start");

        final EditionDataProvider editionDataProvider =
                DataProviders.from(this).get(EditionDataProvider.class);

        // Push registration only runs when a notification manager is available.
        if (getAmazonSnsManager() != null) {
            registerPns();
        }

        // The edition sync runs first on its own thread and syncData is called only after it
        // returns, so provider syncs start after the edition is synced; refresh itself returns at
        // once.
        new Thread(() -> {
            ServiceProvider.get(LoggingService.class).
                    log("syncing edition");

            editionDataProvider.sync();

            ServiceProvider.get(LoggingService.class).
                    log("syncing edition done!");

            syncData(full, editionDataProvider);
        }).start();
    }

    private void syncData(boolean full, EditionDataProvider editionDataProvider) {

        // When the edition-selection module is active and no edition is chosen yet, no provider
        // sync starts; the translation refresh at the end still runs in both cases.
        if ((hasModule("com.briterio.selectedition") && !editionDataProvider.hasSelectedEdition())) {
            // We need to wait for an edition to be selected before triggering a sync
        } else {
            // Each provider syncs on its own thread with no join, so these run concurrently and
            // finish in any order; syncData returns as soon as they are started.
            new Thread(() -> {

                ServiceProvider.get(LoggingService.class).
                        log("syncing artists");
                DataProviders.from(this).get(ArtistDataProvider.class).sync();
                ServiceProvider.get(LoggingService.class).
                        log("syncing artists done!");

            }).start();

            new Thread(() -> {

                ServiceProvider.get(LoggingService.class).
                        log("syncing cards");
                // Only the card sync receives the full flag passed to refresh.
                DataProviders.from(this).get(CardDataProvider.class).sync(full);
                ServiceProvider.get(LoggingService.class).
                        log("syncing cards done!");

            }).start();

            new Thread(() -> {

                ServiceProvider.get(LoggingService.class).
                        log("syncing stages");
                DataProviders.from(this).get(StageDataProvider.class).sync();
                ServiceProvider.get(LoggingService.class).
                        log("syncing stages done!");

            }).start();

            new Thread(() -> {

                ServiceProvider.get(LoggingService.class).
                        log("syncing practical done!");
                DataProviders.from(this).get(PracticalDataProvider.class).sync();
                ServiceProvider.get(LoggingService.class).
                        log("syncing practical done!");
            }).start();

            new Thread(() -> {

                ServiceProvider.get(LoggingService.class).
                        log("syncing sponsors done!");
                DataProviders.from(this).get(SponsorsDataProvider.class).sync();
                ServiceProvider.get(LoggingService.class).
                        log("syncing sponsors done!");
            }).start();

            // POIs and map options share one thread and sync one after the other, each only when
            // hasModule reports its module as explicit and not disabled.
            new Thread(() -> {
                if (hasModule("com.briterio.explore")) {
                    ServiceProvider.get(LoggingService.class).
                            log("syncing pois");
                    DataProviders.from(this).get(PoiDataProvider.class).sync();
                    ServiceProvider.get(LoggingService.class).
                            log("syncing pois done!");
                }

                if (hasModule("com.briterio.fullmap")) {
                    ServiceProvider.get(LoggingService.class).
                            log("syncing fullmap");
                    DataProviders.from(this).get(MapOptionsProvider.class).sync();
                    ServiceProvider.get(LoggingService.class).
                            log("syncing fullmap done!");
                }
            }).start();

            new Thread(() -> {
                if (hasModule("com.briterio.musicplayer")) {
                    ServiceProvider.get(LoggingService.class).
                            log("syncing playlist");
                    DataProviders.from(this).get(PlaylistDataProvider.class).sync();
                    ServiceProvider.get(LoggingService.class).
                            log("syncing playlist done!");
                }
            }).start();

            new Thread(() -> {
                if (hasModule("com.briterio.ticketscanner")) {
                    ServiceProvider.get(LoggingService.class).
                            log("syncing ticket types");
                    DataProviders.from(this).get(TicketTypesDataProvider.class).sync();
                    ServiceProvider.get(LoggingService.class).
                            log("syncing ticket types done!");
                }
            }).start();

            new Thread(() -> {

                ServiceProvider.get(LoggingService.class).
                        log("syncing albums");
                DataProviders.from(this).get(AlbumDataProvider.class).sync();
                ServiceProvider.get(LoggingService.class).
                        log("syncing albums done!");

            }).start();

            // Connectors are asked to sync on the calling thread right after the provider threads
            // start, without waiting for them.
            for (DataConnector dataConnector :
                    DataConnectorManager.instance.getDataConnectors()) {
                dataConnector.requireSync();
            }
        }

        TranslationsOverAirService.INSTANCE.refresh();
    }

    /**
     * Returns a random UUID generated on the first call and stored with apply, so later launches
     * reuse the same user id; an empty stored value is replaced too.
     */
    private String getGeneratedUUID() {
        SharedPreferences sharedPrefs = getSharedPreferences(KEY_UUID, Context.MODE_PRIVATE);
        String uuid = sharedPrefs.getString(KEY_UUID, null);

        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sharedPrefs.edit().putString(KEY_UUID, uuid).apply();
        }

        return uuid;
    }

    @Override
    public OkHttpClient.Builder addInterceptors(OkHttpClient.Builder builder) {
        if ("release".toLowerCase().contains("release")) {
            // release builds add no debug interceptors
        } else {
            builder.addNetworkInterceptor(new StethoInterceptor());

            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("okhttp3builder", builder);
            // The builder is handed to Dexter under the okhttp3builder key before
            // DexterOkHttp3Adapter.monitor attaches to the same builder; super.addInterceptors
            // then receives it in both branches.
            Dexter.configure("co.selrania.dexter.networkmonitor", parameters);

            DexterOkHttp3Adapter.monitor(builder);
        }

        return super.addInterceptors(builder);
    }

    @Override
    public boolean hasModule(String moduleId) {
        // A module counts only when listed in the build's explicit modules and not disabled at
        // runtime; appearing in AVAILABLE_MODULES alone is not enough.
        boolean isModuleDisabled = Modules.moduleIsDisabled(moduleId);
        boolean isModuleExplicit = BuildConfig.EXPLICIT_MODULES.contains(moduleId);
        return isModuleExplicit && !isModuleDisabled;
    }

    @Override
    public String[] getDataConnectors() {
        return BuildConfig.DATA_CONNECTORS;
    }

    @Override
    public String[] getIdentityProviders() {
        return BuildConfig.IDENTITY_PROVIDERS;
    }

    @Override
    public boolean open(Context context, Uri uri, Bundle options) {
        // A wrapper that is not an Activity is unwrapped to its base context, so the MainActivity
        // check below can see the context it wraps.
        if (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper)context).getBaseContext();
        }

        // The base module's navigation manager gets the first chance, then enabled modules in
        // build order, then data connectors, then identity providers; the first that handles the
        // link wins.
        INavigationManager navigationManager = getModuleFeature("com.briterio.base", INavigationManager.class);
        if (navigationManager != null && navigationManager.handle(context, uri, options)) {
            return true;
        }

        for (String s : BuildConfig.AVAILABLE_MODULES) {
            if (Modules.moduleIsDisabled(s)) {
                continue;
            }

            INavigationManager navManager = getModuleFeature(s, INavigationManager.class);
            IModule module = getModuleFeature(s, IModule.class);

            if (module != null) {
                // A module that returns a fragment has it shown in MainActivity: directly when the
                // context already is one, otherwise by starting MainActivity with the URI as its
                // data.
                CoreFragment fragment = module.open(context, uri, options);
                if (fragment != null) {
                    // TODO: handle this properly somewhere else
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).open(fragment, uri);
                    } else {
                        Intent intent = new Intent(context, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on the back
                        // stack and clears the activities above it instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }

                    return true;
                }
            }

            // A module's own navigation manager is tried only after its IModule returned no
            // fragment.
            if (navManager != null && navManager.handle(context, uri, options)) {
                return true;
            }

        }

        // Connectors and identity providers are consulted only when no module handled the link; a
        // false result means nothing did.
        for (DataConnector dataConnector :
                DataConnectorManager.Companion.getInstance().getDataConnectors()) {
            if (dataConnector.canHandleDeepLink(context, uri, options)) {
                return true;
            }
        }

        for (IdentityProvider dataProvider :
                IdentityProviderManager.Companion.getInstance().getIdentityProviders()) {
            if (dataProvider.canHandleDeepLink(context, uri, options)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Intent getIntent(Context context, Uri uri, Bundle options) {
        if (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper)context).getBaseContext();
        }

        // The first enabled module whose navigation manager builds a non-null intent wins;
        // otherwise the base class supplies the intent.
        for (String s : BuildConfig.AVAILABLE_MODULES) {
            if (Modules.moduleIsDisabled(s)) {
                continue;
            }

            INavigationManager navManager = getModuleFeature(s, INavigationManager.class);
            if (navManager != null) {
                Intent intent = navManager.getIntent(context, uri, options);
                if (intent != null) {
                    return intent;
                }
            }
        }

        return super.getIntent(context, uri, options);
    }

    @Override
    public String getApiUrl() {
        return getString(R.string.api_url_v6);
    }

    @Override
    public String getBeatswitchEventId() {
        return getString(R.string.beatswitchEventId);
    }

    @Override
    public String getBeatswitchAccesToken() {
        // Builds an Authorization value in bearer form, e.g. a resource value abc gives "Bearer
        // abc".
        return "Bearer " + getString(R.string.beatswitchAccessToken);
    }

    @Override
    public String getCrowdConnectedApiKey() {
        String crowdConnectedKey = getString(R.string.crowdConnectedKey);
        // Null and empty resource values both come back as an empty string.
        return (TextUtils.isEmpty(crowdConnectedKey) ? "" : crowdConnectedKey);
    }

    @Override
    public boolean hasHeatmap() {
        String hasHeatmapStr = getString(R.string.hasHeatmap);
        // Only the exact lowercase string "true" enables the heatmap; "True" or "1" give false.
        return "true".equals(hasHeatmapStr);
    }

    @Override
    public String getFacebookAppId() {
        return getString(R.string.facebookAppId);
    }

    @Override
    protected void onUpgrade(int oldVersion, int newVersion) {
        super.onUpgrade(oldVersion, newVersion);

        // When the version changed, delete all ApiMetadataDataProvider entries
        if (oldVersion < newVersion) {
            // Any increase of the version number clears the stored API metadata.
            DataProviders.from(this).get(ApiMetadataDataProvider.class).deleteAll();
        }

        // Track version updates
        SharedPreferences prefs = getSharedPreferences("app", Context.MODE_PRIVATE);
        String oldVersionName = prefs.getString("appVersionName", "");
        // Tracks the stored previous version name, empty if none was ever stored, on every call,
        // even when no data is deleted below.
        Analytics.getAnalytics().trackAppVersionUpdated("9.0.0", oldVersionName);

        int oldMajor = prefs.getInt("oldMajorVersion", -1);
        int major = 0;
        // The major number is the first dot-separated part, 9 here; if parsing fails, major stays
        // 0 and no data is deleted.
        String[] split = "9.0.0".split("\\.");
        try {
            major = Integer.parseInt(split[0]);
        } catch (Exception e) {
            // Nothing to log here
        }

        // Delete all data when we update major core version
        if (oldMajor < major) {
            // Preferences are written only when the major version grows, e.g. a stored -1 (never
            // set) against 9 deletes the listed data once and records 9, so later calls within
            // major 9 skip this block; appVersionName is updated only here.
            prefs.edit()
                    .putInt("oldMajorVersion", major)
                    .putString("appVersionName", "9.0.0")
                    .apply();

            DataProviders.from(this).get(ApiMetadataDataProvider.class).deleteAll();
            DataProviders.from(this).get(ArtistDataProvider.class).deleteAll();
            DataProviders.from(this).get(PoiDataProvider.class).deleteAll();
            DataProviders.from(this).get(PracticalDataProvider.class).deleteAll();
            DataProviders.from(this).get(CardDataProvider.class).deleteAll();
            DataProviders.from(this).get(TicketTypesDataProvider.class).deleteAll();
        }
    }

    /**
     * Sets the crash keys once per start; the build configuration value resolves to prodRelease,
     * and git_sha1 is taken from the parenthesized part of the build info resource.
     */
    private void setCrashlyticsCustomKeys() {
        CrashLoggingService crashlytics = ServiceProvider.get(CrashLoggingService.class);

        // App version
        crashlytics.set("app_version", "9.0.0");

        // Build configuration
        crashlytics.set("build_configuration", "prod" + "r".toUpperCase() + "elease");

        // Event identifiers
        crashlytics.set("event_route_identifier", getString(R.string.festivalRouteIdentifier));
        crashlytics.set("edition_route_identifier", getString(R.string.editionRouteIdentifier));

        // Git SHA
        // Example: (99999abcdef)
        String buildInfo = getString(R.string.app_build_info);
        // Uses the last parenthesis pair, e.g. "build 12 (abc123)" gives abc123; a missing or
        // reversed pair leaves git_sha1 unset.
        int start = buildInfo.lastIndexOf("(");
        int end = buildInfo.lastIndexOf(")");

        if (start != -1 && end != -1 && start < end) {
            crashlytics.set("git_sha1", buildInfo.substring(start + 1, end));
        }
    }
}
