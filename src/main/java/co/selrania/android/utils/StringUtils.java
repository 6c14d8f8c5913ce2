package co.selrania.android.utils;

import android.net.Uri;

import java.util.Collection;

public class StringUtils {

    /**
     * Joins the values with the separator, each wrapped in the prefix and suffix (null for none).
     */
    public static String implode(Collection<String> values, String separator, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String value : values) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            if (prefix != null) {
                sb.append(prefix);
            }
            sb.append(value);
            if (suffix != null) {
                sb.append(suffix);
            }
        }
        return sb.toString();
    }

    /**
     * The host of a URL ("http://a.b:8080/x" gives "a.b"), or null when it has none.
     */
    public static String extractAddressFromUrl(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }
}
