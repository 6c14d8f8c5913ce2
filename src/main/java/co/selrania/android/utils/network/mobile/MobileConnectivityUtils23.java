/*
 * Requests a network that has internet capability over cellular transport and, once the system
 * offers one, binds the whole process to it. The caller's callback gets the result of that
 * binding, or false if the system reports the request as unavailable. The returned ForcedNetwork
 * is the only handle for undoing this: its reset unbinds the process and withdraws the request.
 */
package co.selrania.android.utils.network.mobile;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import co.selrania.android.utils.network.mobile.forced.ForcedNetwork;

/**
 * From API 23: asks for a cellular network and binds the process to it once it is available.
 */
@TargetApi(Build.VERSION_CODES.M)
public class MobileConnectivityUtils23 {

    public static ForcedNetwork forceMobileConnectionForAddress(Context context,
            final ForcedNetwork.NetworkEnforcedCallback callback) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // bindProcessToNetwork returns whether the binding took effect, so the callback
                // learns whether traffic actually moved to this network.
                callback.onNetworkChangedAttemptDone(cm.bindProcessToNetwork(network));
            }

            @Override
            public void onUnavailable() {
                callback.onNetworkChangedAttemptDone(false);
            }
        };
        cm.requestNetwork(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build(), networkCallback);
        // The handle captures cm and networkCallback, so reset must be called on this same object
        // to release this request.
        return new ForcedNetwork() {
            @Override
            public void reset(Context context, int networkType) {
                // Binding to null returns the process to the default network. The context and
                // networkType arguments are not used.
                cm.bindProcessToNetwork(null);
                // Unregistering withdraws the cellular request registered above; no further
                // callbacks arrive for it afterwards.
                cm.unregisterNetworkCallback(networkCallback);
            }
        };
    }
}
