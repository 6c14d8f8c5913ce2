package co.selrania.android.application.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Application base that reports the app's life as its activities see it:
 * onCreateWithUi() when the first activity is created, onAppEnterForeground() when the first
 * activity starts, onAppLeaveForeground() when the last started activity stops (not when it only
 * stops to be recreated for a configuration change), and onUpgrade(old, new) during onCreate()
 * when the version code stored by the previous run differs from BuildConfig.VERSION_CODE
 * (-1 when no run stored one).
 */
public abstract class Application extends android.app.Application {

    private static final String PREFS = "co.selrania.android.application";
    private static final String KEY_VERSION_CODE = "versionCode";

    private boolean mCreatedWithUi;
    private int mStartedActivities;
    private boolean mChangingConfigurations;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new LifecycleCallbacks());

        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        int oldVersion = prefs.getInt(KEY_VERSION_CODE, -1);
        int newVersion = getVersionCode();
        if (oldVersion != newVersion) {
            prefs.edit().putInt(KEY_VERSION_CODE, newVersion).apply();
            onUpgrade(oldVersion, newVersion);
        }
    }

    protected void onCreateWithUi() {
    }

    protected void onAppEnterForeground() {
    }

    protected void onAppLeaveForeground() {
    }

    protected void onUpgrade(int oldVersion, int newVersion) {
    }

    /**
     * VERSION_CODE of the app's BuildConfig (in the package of the manifest), or the installed
     * version code when there is no such class.
     */
    private int getVersionCode() {
        try {
            return Class.forName(getPackageName() + ".BuildConfig").getField("VERSION_CODE").getInt(null);
        } catch (ReflectiveOperationException e) {
            try {
                return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException notFound) {
                return -1;
            }
        }
    }

    private class LifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!mCreatedWithUi) {
                mCreatedWithUi = true;
                onCreateWithUi();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mStartedActivities++;
            if (mStartedActivities == 1 && !mChangingConfigurations) {
                onAppEnterForeground();
            }
            mChangingConfigurations = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mStartedActivities--;
            mChangingConfigurations = activity.isChangingConfigurations();
            if (mStartedActivities == 0 && !mChangingConfigurations) {
                onAppLeaveForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
