package co.selrania.android.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ConnectivityUtils {

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The host's IPv4 address as an int in network order read little-endian (as routing calls
     * want it), or -1 when it can't be resolved.
     */
    public static int lookupHost(String hostname) {
        try {
            byte[] bytes = InetAddress.getByName(hostname).getAddress();
            if (bytes.length != 4) {
                return -1;
            }
            return ((bytes[3] & 0xff) << 24) | ((bytes[2] & 0xff) << 16)
                    | ((bytes[1] & 0xff) << 8) | (bytes[0] & 0xff);
        } catch (UnknownHostException e) {
            return -1;
        }
    }
}
