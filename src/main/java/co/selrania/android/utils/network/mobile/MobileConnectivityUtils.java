package co.selrania.android.utils.network.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.android.utils.StringUtils;
import co.selrania.android.utils.network.ConnectivityUtils;
import co.selrania.android.utils.network.mobile.forced.ForcedNetwork;
import co.selrania.android.utils.network.mobile.forced.ForcedNetworkV15;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Various mobile connections related utilities.
 */
public class MobileConnectivityUtils {

    /**
     * Check if mobile data connection is active. There is no guarantee for the connection
     * speed which may be poor.
     *
     * @param context Context to check connectivity
     * @return True if has mobile connection and CONNECTED or CONNECTING, false otherwise.
     */
    public static boolean hasMobileConnection(Context context) {
        // A missing ConnectivityManager and a missing mobile NetworkInfo both count as no
        // connection.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return info != null && info.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * From API 23 the work is handed to MobileConnectivityUtils23, and address and networkType are
     * not used. Below that, a ForcedNetworkV15 is returned at once while the attempt runs on an
     * AsyncTask. The result reaches callback later, on the main thread in onPostExecute, so
     * callback must not be null on this path.
     */
    public static ForcedNetwork forceMobileConnectionForAddress(final Context context,
            final String address, final int networkType,
            final ForcedNetwork.NetworkEnforcedCallback callback) throws SecurityException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return MobileConnectivityUtils23.forceMobileConnectionForAddress(context, callback);
        } else {

            ForcedNetwork forcedNetwork = new ForcedNetworkV15(address);

            new AsyncTask<Object, Object, Object>() {
                @Override
                protected Boolean doInBackground(Object... params) {
                    return forceNetworkConnectionForNetworkType(context, address, networkType);
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    // Any result that is not a Boolean, null included, is reported as a failed
                    // attempt.
                    if (result instanceof Boolean) {
                        callback.onNetworkChangedAttemptDone((Boolean) result);
                    } else {
                        callback.onNetworkChangedAttemptDone(false);
                    }
                }
            }.execute();

            return forcedNetwork;

        }
    }

    /**
     * Checks if mobile (or 3G) connectivity is available. It is possible, that
     * some unofficial network carriers may not be recognized.
     *
     * @param context The Context to check connectivity
     * @return true if mobile connectivity is available, false otherwise.
     */
    public static boolean isMobileAvailable(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // check if mobile instance exists, if there is at least one mobile
        // operator
        return telephonyManager.getNetworkOperator() != null
                && !telephonyManager.getNetworkOperator().equals("");
    }

    /**
     * Checks if Roaming is active. Note, that it is impossible to determine if
     * roaming is enabled, only the active connection roaming state that can be
     * acquired here.
     *
     * @param context The Context to check connectivity
     * @return true if a connection is roaming, false otherwise
     */
    public static boolean isRoaming(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network counts as not roaming.
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isRoaming();
    }

    /**
     * Check if the device has internal settings that control roaming status.
     *
     * @param context The Context to check
     * @return true if the data roaming setting is active, false if it is inactive or cannot be found.
     */
    public static boolean isRoamingEnabled(Context context) {

        boolean isRoamingEnabled;
        try {
            // From API 17 the setting is read from Settings.Global. Older releases keep it in
            // Settings.Secure under the same "data_roaming" key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isRoamingEnabled = isRoamingEnabledJellyBeanMr1(context);
            } else {
                int state = Settings.Secure.getInt(context.getContentResolver(), "data_roaming");
                // Only the stored value 1 means enabled; any other value reads as disabled.
                isRoamingEnabled = state == 1;
            }
        } catch (Settings.SettingNotFoundException e) {
            // A device without the setting is treated as having roaming disabled.
            isRoamingEnabled = false;
        }

        return isRoamingEnabled;
    }

    private static boolean isRoamingEnabledJellyBeanMr1(Context context)
            throws Settings.SettingNotFoundException {
        int state =
                Settings.Global.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING);
        return state == 1;
    }

    /**
     * Enable or disable a mobile connection through the hidden
     * <b>setMobileDataEnabled</b> method of ConnectivityManager.
     * Always fails on Lollipop and later.
     *
     * @param context      The Context to check connectivity
     * @param isMobileData mobile connection state to set
     * @return true if state was set, false otherwise.
     */
    @SuppressWarnings("JavaDoc")
    public static boolean setMobileDataEnabled(Context context, boolean isMobileData) {

        // what to do for Lollipop+ - cannot set mobile data enabled
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            return false;
        }

        try {
            final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            final Method setMobileDataEnabledMethod;
            // The method is hidden, so it is looked up by name. If it is absent, or if it throws
            // (wrapped in InvocationTargetException), the result is false.
            setMobileDataEnabledMethod = ConnectivityManager.class
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(conman, isMobileData);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }

        return true;
    }

    /**
     * Forced mobile connection for specified address.
     *
     * @param address     address for connection
     * @param networkType type of network to establish the connection over
     * @return True if connection was successfully establish, false otherwise
     */
    @SuppressWarnings("JavaDoc")
    public static boolean forceNetworkConnectionForNetworkType(Context context,
            String address, int networkType) {

        LoggingService loggingService = ServiceProvider.get(LoggingService.class);
        ConnectivityManager conMan =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMan == null) {
            loggingService.log(1,
                    "ConnectivityManager is null, cannot try to force a mobile connection");
            return false;
        }

        // No NetworkInfo for networkType returns false. A network already CONNECTED or CONNECTING
        // returns true without any change.
        if (conMan.getNetworkInfo(networkType) != null) {

            NetworkInfo.State mobileNetworkState = conMan.getNetworkInfo(networkType).getState();
            loggingService.log(Log.VERBOSE, "TYPE_MOBILE_HIPRI network state: "
                    + mobileNetworkState);

            if ((mobileNetworkState.compareTo(NetworkInfo.State.CONNECTED) != 0)
                    && (mobileNetworkState.compareTo(NetworkInfo.State.CONNECTING) != 0)) {

                // step 1: start using network feature
                int i = conMan.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
                loggingService.log(Log.VERBOSE, "startUsingNetworkFeature for enableHIPRI "
                        + "result: " + i);

                // step 2: should start connecting to destination host
                if (-1 == i) {
                    // A result of -1 means the feature request failed.
                    loggingService.log(Log.VERBOSE, "Wrong result of startUsingNetworkFeature, "
                            + "maybe problems");
                    return false;
                }

                if (0 == i) {
                    // A result of 0 returns true before any host lookup or route request.
                    loggingService.log(Log.VERBOSE, "No need to perform additional network "
                            + "settings");
                    return true;
                }

                //step 3: change network settings to be able to connect to the source
                String hostAddress = StringUtils.extractAddressFromUrl(address);
                loggingService.log(Log.VERBOSE, "Source address: " + address);
                loggingService.log(Log.VERBOSE, "Destination host address to route: "
                        + hostAddress);
                // When no host can be extracted, the whole address is looked up. A lookup result
                // of -1 ends with false.
                int hostAddressInt =
                        ConnectivityUtils.lookupHost(
                                TextUtils.isEmpty(hostAddress) ? address : hostAddress);
                if (-1 == hostAddressInt) {
                    loggingService.log(1, "Wrong host address transformation, result "
                            + "was -1");
                    return false;
                }

                // wait up to 10 seconds for the HIPRI network to be connected
                int counter = 0;
                // Polls TYPE_MOBILE_HIPRI once a second, up to 10 times, so this can block its
                // thread for about 10 seconds; it must not run on the main thread. An interrupt
                // ends the wait early.
                try {
                    while ((counter < 10)&& (conMan.getNetworkInfo(
                                    ConnectivityManager.TYPE_MOBILE_HIPRI).getState()
                                    .compareTo(NetworkInfo.State.CONNECTED) != 0)) {
                        counter++;
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    //nothing to be handled here
                }

                // The route is requested even if the wait ended before HIPRI reached CONNECTED.
                // The method returns exactly this call's result.
                boolean requestRouteToHost =
                        conMan.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI,
                                hostAddressInt);

                loggingService.log(Log.VERBOSE, "requestRouteToHost result: "
                        + requestRouteToHost);
                if (!requestRouteToHost) {
                    loggingService.log(1, "Wrong requestRouteToHost result: expected "
                            + "true, but was false");
                }
                return requestRouteToHost;
            } else {
                return true;
            }
        }
        return false;
    }

}
