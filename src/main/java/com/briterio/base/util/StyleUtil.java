/*
 * Reads single attribute values from a style resource and finds the system status bar height. Each
 * reader passes a one-element attribute array, so index 0 is always that attribute, and recycles
 * the TypedArray after reading. The color and drawable readers catch any exception and fall back
 * to the default or to null.
 */
package com.briterio.base.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class StyleUtil {

	public static int getIntFromStyle(Context context, int resStyle, int resAttr, int defaultInt) {
        TypedArray a = context.obtainStyledAttributes(resStyle, new int[]{resAttr});
        int n = a.getInt(0, defaultInt);
        a.recycle();

        return n;
    }

	public static boolean getBoolFromStyle(Context context, int resStyle, int resAttr, boolean defaultBool) {
        TypedArray a = context.obtainStyledAttributes(resStyle, new int[]{resAttr});
        boolean n = a.getBoolean(0, defaultBool);
        a.recycle();

        return n;
    }

	public static float getFloatFromStyle(Context context, int resStyle, int resAttr, float defaultFloat) {
        TypedArray a = context.obtainStyledAttributes(resStyle, new int[]{resAttr});
        float n = a.getFloat(0, defaultFloat);
        a.recycle();

        return n;
    }


	public static int getColorFromStyle(Context context, int resStyle, int resAttr, int defaultColor) {
		TypedArray a = context.obtainStyledAttributes(resStyle, new int[]{resAttr});
		try {
			return a.getColor(0, defaultColor);
		} catch(Exception e) {
			return defaultColor;
		} finally {
			// The finally block recycles the array even when the catch returns the default.
			a.recycle();
		}
    }


	/**
	 * getDimension returns the style value scaled to pixels as a float; the int default is widened
	 * to float and returned unscaled.
	 */
	public static float getDimenFromStyle(Context context, int resStyle, int resAttr, int defaultDimen) {
        TypedArray a = context.obtainStyledAttributes(resStyle, new int[]{resAttr});
        float n = a.getDimension(0, defaultDimen);
        a.recycle();

        return n;
    }

	/**
	 * Returns null when the attribute is not set in the style.
	 */
	public static String getStringFromStyle(Context context, int resStyle, int resAttr) {
        TypedArray a = context.obtainStyledAttributes(resStyle, new int[]{resAttr});
        String string = a.getString(0);
        a.recycle();

        return string;
    }

	public static Drawable getDrawableFromStyle(Context context, int resStyle, int resAttr) {
        TypedArray a = context.obtainStyledAttributes(resStyle, new int[]{resAttr});
		try {
        	return a.getDrawable(0);
		} catch(Exception e) {
			return null;
		} finally {
			a.recycle();
		}
    }

    /**
     * Looks up the platform dimen named status_bar_height. getIdentifier gives 0 when that dimen
     * is missing, so the result is 0 in that case and below Lollipop.
     */
    public static int getStatusBarPadding(Context context) {
	    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return 0;
    }

}
