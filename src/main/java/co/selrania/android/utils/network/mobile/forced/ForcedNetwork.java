package co.selrania.android.utils.network.mobile.forced;

import android.content.Context;

/**
 * A process whose traffic was forced onto the mobile network; reset() undoes or repeats that.
 */
public abstract class ForcedNetwork {

    public abstract void reset(Context context, int networkType);

    public interface NetworkEnforcedCallback {
        void onNetworkChangedAttemptDone(boolean isNetworkChanged);
    }
}
