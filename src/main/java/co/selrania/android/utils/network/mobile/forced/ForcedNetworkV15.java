/*
 * Keeps the address a forced connection was made for, so reset can call the forcing routine again
 * with that same address and a given network type, ignoring the outcome through an empty callback.
 */
package co.selrania.android.utils.network.mobile.forced;

import android.content.Context;

import co.selrania.android.utils.network.mobile.MobileConnectivityUtils;

public class ForcedNetworkV15 extends ForcedNetwork {

    private String address;

    public ForcedNetworkV15(String address) {
        this.address = address;
    }

    @Override
    public void reset(Context context, int networkType) {
        MobileConnectivityUtils.forceMobileConnectionForAddress(context, address,
                networkType, new NetworkEnforcedCallback() {
                    @Override
                    public void onNetworkChangedAttemptDone(boolean isNetworkChanged) {

                    }
                });
    }
}
