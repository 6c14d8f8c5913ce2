/*
 * Typefaces stay in a static map for the life of the process, keyed by the exact asset path
 * string.
 */
package co.selrania.android.application.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads fonts from the assets, each path once.
 */
public class TypefaceUtils {

    private static final HashMap<String, Typeface> sCache = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls for one path create and store only one typeface.
     */
    public static synchronized Typeface load(Context context, String assetPath) {
        Typeface typeface = sCache.get(assetPath);
        // If creation throws, nothing is stored and the next call tries again.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
            sCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
