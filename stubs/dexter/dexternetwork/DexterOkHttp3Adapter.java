// Stand-in for the Dexter network-monitor adapter (an in-house debug library, not published). It
// is called only from a debug branch of BriterioApp.addInterceptors; it adds nothing to the client.
package dexternetwork;

import okhttp3.OkHttpClient;

public class DexterOkHttp3Adapter {

    public static void monitor(OkHttpClient.Builder builder) {
    }
}
