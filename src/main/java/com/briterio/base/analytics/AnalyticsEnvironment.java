/*
 * Subclasses fill mTrackers in initializeTrackers, which the constructor calls with a logger that
 * forwards to LoggingService. The setters only store values; only setAppUserId reaches trackers
 * that are already loaded. Every other value reaches a tracker once, at its first getTracker. That
 * means these values must be set before a key is first requested, or the tracker keeps what they
 * were then.
 */
package com.briterio.base.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import co.selrania.android.analytics.AnalyticsLogger;
import co.selrania.android.analytics.Tracker;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import java.util.HashMap;
import java.util.Map;

/**
 * What every tracked event carries (festival, edition, language, device, user id, push token),
 * and the trackers by key. A tracker is loaded the first time it is asked for, and then gets the
 * environment's values as variables and the user id.
 */
public abstract class AnalyticsEnvironment {

    protected Map<String, Tracker> mTrackers = new HashMap<>();

    private final Context mContext;
    private String mFestivalCode;
    private String mEventRouteIdentifier;
    private String mEditionRouteIdentifier;
    private String mSelectedEditionRouteIdentifier;
    private String mDeviceLanguageCode;
    private String mDeviceType;
    private String mLanguageCode;
    private String mDeviceScreenResolution;
    private String mAppUserId;
    private String mPushToken;

    public AnalyticsEnvironment(Context context, boolean debuggable) {
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not retained.
        mContext = context.getApplicationContext();
        // This abstract call runs inside the constructor, before any subclass field initializers
        // or constructor body, so subclass fields are still at their defaults here. mTrackers is
        // already created, since this class's own initializers run first.
        initializeTrackers(mContext, debuggable, new AnalyticsLogger() {
            @Override
            public void log(String target, String type, Map<String, String> properties) {
                // The service is looked up on every log call, so messages are dropped only while
                // no LoggingService is registered.
                LoggingService log = ServiceProvider.get(LoggingService.class);
                if (log != null) {
                    // The message joins the parts with spaces; target "main", type "event" and
                    // properties {action=open} give "main event {action=open}".
                    log.log("Analytics", target + " " + type + " " + properties);
                }
            }
        });
    }

    protected abstract void initializeTrackers(Context context, boolean debuggable, AnalyticsLogger logger);

    public Tracker getTracker(String key) {
        // An unknown key yields null; no tracker is created for it.
        Tracker tracker = mTrackers.get(key);
        if (tracker != null && !tracker.isLoaded()) {
            tracker.load();
            // String.valueOf turns an unset field into the text "null", so a tracker loaded before
            // setFestivalCode gets festival_code "null". Language code, selected edition and push
            // token are not passed to trackers.
            tracker.setVariable("festival_code", String.valueOf(mFestivalCode));
            tracker.setVariable("event_route_identifier", String.valueOf(mEventRouteIdentifier));
            tracker.setVariable("edition_route_identifier", String.valueOf(mEditionRouteIdentifier));
            tracker.setVariable("device_language", String.valueOf(mDeviceLanguageCode));
            tracker.setVariable("device_type", String.valueOf(mDeviceType));
            tracker.setVariable("screen_resolution", String.valueOf(mDeviceScreenResolution));
            // Uses the id stored at load time; later changes arrive through setAppUserId.
            tracker.setHashedUserId(mAppUserId);
        }
        return tracker;
    }

    /** "Manufacturer Model", e.g. "Google Pixel 7". */
    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** NONE, WIFI, 3G, 4G, 5G, EDGE, GPRS or UNKNOWN. */
    public String getNetworkConnectivityName() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No ConnectivityManager, no active network, or a network that is not connected all give
        // NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Wi-Fi is the only type recognised directly; every other connected type, such as
        // Ethernet, goes through the mobile subtype switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Subtypes not listed, such as CDMA, give UNKNOWN.
            default:
                return "UNKNOWN";
        }
    }

    public ConnectionStatus getConnectionStatus() {
        return ConnectionStatus.NONE;
    }

    /**
     * Like the setters below, this only stores the value; trackers already loaded keep the value
     * they got when they were loaded.
     */
    public void setFestivalCode(String festivalCode) {
        mFestivalCode = festivalCode;
    }

    public void setEventRouteIdentifier(String eventRouteIdentifier) {
        mEventRouteIdentifier = eventRouteIdentifier;
    }

    public void setEditionRouteIdentifier(String editionRouteIdentifier) {
        mEditionRouteIdentifier = editionRouteIdentifier;
    }

    public String getSelectedEditionRouteIdentifier() {
        return mSelectedEditionRouteIdentifier;
    }

    public void setSelectedEditionRouteIdentifier(String selectedEditionRouteIdentifier) {
        mSelectedEditionRouteIdentifier = selectedEditionRouteIdentifier;
    }

    public void setDeviceLanguageCode(String deviceLanguageCode) {
        mDeviceLanguageCode = deviceLanguageCode;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
    }

    public void setDeviceScreenResolution(String deviceScreenResolution) {
        mDeviceScreenResolution = deviceScreenResolution;
    }

    /** The user id also goes to every tracker already loaded. */
    public void setAppUserId(String appUserId) {
        // The id is stored first, so trackers that are not loaded yet get it when getTracker loads
        // them.
        mAppUserId = appUserId;
        for (Tracker tracker : mTrackers.values()) {
            if (tracker.isLoaded()) {
                tracker.setHashedUserId(appUserId);
            }
        }
    }

    public String getPushToken() {
        return mPushToken;
    }

    public void setPushToken(String pushToken) {
        mPushToken = pushToken;
    }

    /** Only a Cognito sign-in would set it; this app has none, so it stays null. */
    public String getCognitoUserId() {
        return null;
    }
}
