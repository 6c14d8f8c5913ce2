package co.selrania.android.orm.type;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The URLs of one image in several widths, keyed by the width in pixels ({"100": url, ...}).
 */
public class ImageSet extends HashMap<String, String> {

    /**
     * The narrowest image at least widthPx wide, else the widest one. A width of 0 or less asks
     * for the widest. Null when the set holds no width.
     */
    public String getUrl(int widthPx) {
        String best = null;
        int bestWidth = 0;
        String widest = null;
        int widestWidth = Integer.MIN_VALUE;
        for (Map.Entry<String, String> entry : entrySet()) {
            int width;
            try {
                width = Integer.parseInt(entry.getKey().trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (width > widestWidth) {
                widestWidth = width;
                widest = entry.getValue();
            }
            if (widthPx > 0 && width >= widthPx && (best == null || width < bestWidth)) {
                bestWidth = width;
                best = entry.getValue();
            }
        }
        return best != null ? best : widest;
    }

    public String getUrl(Context context, int widthPx) {
        return getUrl(widthPx);
    }
}
